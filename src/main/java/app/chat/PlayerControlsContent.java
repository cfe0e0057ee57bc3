/*
 * Draws one piece of player or recording UI per call, chosen by the kind stored in the instance;
 * eleven shared instances cover kinds 0 to 10. Some branches pass only a string to material.TextCall.text, while
 * others pass an icon and a string to material.IconCall.icon. invoke receives a composer and an integer change
 * flag, and every drawing branch runs the same skip test before it emits anything. Icon branches
 * build their image on the first draw and store it in a static field of another class, so every
 * later draw reuses that object. ComposableLabels and ControlIcons wrap some of these instances in
 * ComposableLambda values.
 */
package app.chat;

import java.util.ArrayList;

import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.compose.ui.graphics.vector.PathNode;

import app.adapters.SkipNextIconKt;
import app.icons.PlayerIconCache;
import app.media.MediaIcons;
import app.resources.Replay10IconKt;
import app.voice.VoiceHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * Composable content for the player and recording controls; {@code kind} selects which content is drawn.
 */
public final class PlayerControlsContent implements Function2 {

    /**
     * Selects the branch of invoke. Values 0 to 10 match the shared instances below, and any other
     * value takes the default branch, which behaves exactly like 10.
     */
    public final int kind;

    public PlayerControlsContent(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 0 passes a single string to material.TextCall.text. ComposableLabels.audioRecordLabel wraps this instance.
     */
    public static final PlayerControlsContent audioRecordContent = new PlayerControlsContent(0);

    /**
     * Kinds 1 and 2 run identical code: both use the icon from VoiceHelpers.getCloseIcon with the
     * same string, so they differ only by identity. ControlIcons.closeIcon wraps kind 1.
     */
    public static final PlayerControlsContent closeButtonContent = new PlayerControlsContent(1);

    public static final PlayerControlsContent closeDialogContent = new PlayerControlsContent(2);

    /**
     * Kinds 3 to 7 each draw an icon that is built lazily and cached in a different class: 3 in
     * PlayerIconCache, 4 in Replay10IconKt, 5 in MediaIcons, 6 in SkipNextIconKt and 7 in VoiceHelpers.
     */
    public static final PlayerControlsContent skipPreviousContent = new PlayerControlsContent(3);

    public static final PlayerControlsContent replay10Content = new PlayerControlsContent(4);

    public static final PlayerControlsContent forward10Content = new PlayerControlsContent(5);

    public static final PlayerControlsContent skipNextContent = new PlayerControlsContent(6);

    public static final PlayerControlsContent moreVertContent = new PlayerControlsContent(7);

    /**
     * Kinds 8 and 9 are string-only like kind 0. They reuse the same strings that kinds 4 and 5
     * pass alongside their icons.
     */
    public static final PlayerControlsContent back10Description = new PlayerControlsContent(8);

    public static final PlayerControlsContent forward10Description = new PlayerControlsContent(9);

    /**
     * Kind 10 draws nothing and expects two Numbers rather than a composer.
     */
    public static final PlayerControlsContent emptyContent = new PlayerControlsContent(10);

    /**
     * Returns Unit.INSTANCE in every branch. For kinds 0 to 9, p1 must be a Composer,
     * and p2 must be a Number. Any other type throws ClassCastException, and a null p2
     * throws NullPointerException when it is unboxed. Kinds 10 and up require both arguments to be
     * Numbers.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        // All branches share composer and unit. Each branch assigns unit before its break, so the
        // single return always yields Unit.INSTANCE.
        Composer composer;
        Unit unit;
        switch (kind) {
            case 0:
                composer = (Composer) p1;
                // Worked example for the test below: changed 2 or 6 gives (x & 3) == 2, so the
                // composer's getSkipping() is asked and, if it returns true, skipToGroupEnd() is called instead of
                // drawing. changed 0, 1 or 3 gives 0, 1 or 3, so the branch always draws.
                int changed = ((Number) p2).intValue();
                // Nothing changed and the composer can skip: jump to the end of the group.
                if (((changed & 3) == 2) && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Kinds 8 and 9 reuse this exact call shape; only the string differs.
                    material.TextCall.text("Аудиозапись", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                }
                unit = Unit.INSTANCE;
                break;
            case 1:
                composer = (Composer) p1;
                int changed2 = ((Number) p2).intValue();
                if (((changed2 & 3) == 2) && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The icon comes from VoiceHelpers.getCloseIcon on each draw, not from a cache
                    // field checked here. The trailing 3120 and 4 are the same in every icon
                    // branch.
                    material.IconCall.icon(VoiceHelpers.getCloseIcon(), "Закрыть", null, colors.PackedColors.white, composer, 3120, 4);
                }
                unit = Unit.INSTANCE;
                break;
            case 2:
                composer = (Composer) p1;
                int changed3 = ((Number) p2).intValue();
                if (((changed3 & 3) == 2) && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Same call as kind 1.
                    material.IconCall.icon(VoiceHelpers.getCloseIcon(), "Закрыть", null, colors.PackedColors.white, composer, 3120, 4);
                }
                unit = Unit.INSTANCE;
                break;
            case 3:
                composer = (Composer) p1;
                int changed4 = ((Number) p2).intValue();
                if (((changed4 & 3) == 2) && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Reading the shared field into a local lets the draw below use one variable
                    // for either the cached object or the one just built.
                    ImageVector icon = PlayerIconCache.skipPreviousIcon;
                    // The icon is built once and cached.
                    if (icon == null) {
                        // The builder receives the icon name Filled.SkipPrevious; all the geometry
                        // goes into node lists that are added to it below.
                        vectors.ImageBuilder builder = new vectors.ImageBuilder("Filled.SkipPrevious", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                        colors.SolidBrush fill = new colors.SolidBrush(colors.PackedColors.black);
                        // The PathBuilder collects the calls below into its nodes, and that list is what
                        // gets handed to the builder. close() ends each group, giving two groups here.
                        PathBuilder path = new PathBuilder();
                        path.moveTo(6.0F, 6.0F);
                        path.horizontalLineToRelative(2.0F);
                        path.verticalLineToRelative(12.0F);
                        path.lineTo(6.0F, 18.0F);
                        path.close();
                        path.moveTo(9.5F, 12.0F);
                        path.lineToRelative(8.5F, 6.0F);
                        path.lineTo(18.0F, 6.0F);
                        path.close();
                        // Hands the collected nodes and their fill to the builder before b()
                        // produces the icon.
                        vectors.ImageBuilder.addPath(builder, path.getNodes(), fill);
                        icon = builder.build();
                        // Once this field is set, every later kind-3 draw skips the whole build.
                        PlayerIconCache.skipPreviousIcon = icon;
                    }
                    // Draws the cached or newly built icon together with its string.
                    material.IconCall.icon(icon, "Предыдущее видео", null, colors.PackedColors.white, composer, 3120, 4);
                }
                unit = Unit.INSTANCE;
                break;
            case 4:
                composer = (Composer) p1;
                int changed5 = ((Number) p2).intValue();
                if (((changed5 & 3) == 2) && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Kind 4 follows the same lazy pattern as kind 3, with the cache field in
                    // Replay10IconKt.
                    ImageVector icon = Replay10IconKt.replay10Icon;
                    if (icon == null) {
                        // This icon is assembled from three lists, path2, path3 and path4, each
                        // added with its own new fill over colors.PackedColors.black.
                        vectors.ImageBuilder builder = new vectors.ImageBuilder("Filled.Replay10", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                        colors.SolidBrush fill = new colors.SolidBrush(colors.PackedColors.black);
                        PathBuilder path2 = new PathBuilder();
                        path2.moveTo(11.99F, 5.0F);
                        path2.verticalLineTo(1.0F);
                        path2.lineToRelative(-5.0F, 5.0F);
                        path2.lineToRelative(5.0F, 5.0F);
                        path2.verticalLineTo(7.0F);
                        path2.curveToRelative(3.31F, 0.0F, 6.0F, 2.69F, 6.0F, 6.0F);
                        path2.reflectiveCurveToRelative(-2.69F, 6.0F, -6.0F, 6.0F);
                        path2.reflectiveCurveToRelative(-6.0F, -2.69F, -6.0F, -6.0F);
                        path2.horizontalLineToRelative(-2.0F);
                        path2.curveToRelative(0.0F, 4.42F, 3.58F, 8.0F, 8.0F, 8.0F);
                        path2.reflectiveCurveToRelative(8.0F, -3.58F, 8.0F, -8.0F);
                        // This ReflectiveCurveTo node is appended straight to the nodes instead of through a
                        // method call, and it is added before close() ends the group.
                        path2.getNodes().add(new PathNode.ReflectiveCurveTo(16.41F, 5.0F, 11.99F, 5.0F));
                        path2.close();
                        vectors.ImageBuilder.addPath(builder, path2.getNodes(), fill);
                        colors.SolidBrush fill2 = new colors.SolidBrush(colors.PackedColors.black);
                        PathBuilder path3 = new PathBuilder();
                        path3.moveTo(10.89F, 16.0F);
                        path3.horizontalLineToRelative(-0.85F);
                        path3.verticalLineToRelative(-3.26F);
                        path3.lineToRelative(-1.01F, 0.31F);
                        path3.verticalLineToRelative(-0.69F);
                        path3.lineToRelative(1.77F, -0.63F);
                        path3.horizontalLineToRelative(0.09F);
                        path3.verticalLineTo(16.0F);
                        path3.close();
                        // The second list is added here; fill objects are never shared between
                        // lists.
                        vectors.ImageBuilder.addPath(builder, path3.getNodes(), fill2);
                        colors.SolidBrush fill3 = new colors.SolidBrush(colors.PackedColors.black);
                        PathBuilder path4 = new PathBuilder();
                        // path4 holds two groups, each ended by a().
                        path4.moveTo(15.17F, 14.24F);
                        path4.curveToRelative(0.0F, 0.32F, -0.03F, 0.6F, -0.1F, 0.82F);
                        path4.reflectiveCurveToRelative(-0.17F, 0.42F, -0.29F, 0.57F);
                        path4.reflectiveCurveToRelative(-0.28F, 0.26F, -0.45F, 0.33F);
                        path4.reflectiveCurveToRelative(-0.37F, 0.1F, -0.59F, 0.1F);
                        path4.reflectiveCurveToRelative(-0.41F, -0.03F, -0.59F, -0.1F);
                        path4.reflectiveCurveToRelative(-0.33F, -0.18F, -0.46F, -0.33F);
                        path4.reflectiveCurveToRelative(-0.23F, -0.34F, -0.3F, -0.57F);
                        path4.reflectiveCurveToRelative(-0.11F, -0.5F, -0.11F, -0.82F);
                        path4.verticalLineTo(13.5F);
                        path4.curveToRelative(0.0F, -0.32F, 0.03F, -0.6F, 0.1F, -0.82F);
                        path4.reflectiveCurveToRelative(0.17F, -0.42F, 0.29F, -0.57F);
                        path4.reflectiveCurveToRelative(0.28F, -0.26F, 0.45F, -0.33F);
                        path4.reflectiveCurveToRelative(0.37F, -0.1F, 0.59F, -0.1F);
                        path4.reflectiveCurveToRelative(0.41F, 0.03F, 0.59F, 0.1F);
                        path4.curveToRelative(0.18F, 0.07F, 0.33F, 0.18F, 0.46F, 0.33F);
                        path4.reflectiveCurveToRelative(0.23F, 0.34F, 0.3F, 0.57F);
                        path4.reflectiveCurveToRelative(0.11F, 0.5F, 0.11F, 0.82F);
                        path4.verticalLineTo(14.24F);
                        path4.close();
                        path4.moveTo(14.32F, 13.38F);
                        path4.curveToRelative(0.0F, -0.19F, -0.01F, -0.35F, -0.04F, -0.48F);
                        path4.reflectiveCurveToRelative(-0.07F, -0.23F, -0.12F, -0.31F);
                        path4.reflectiveCurveToRelative(-0.11F, -0.14F, -0.19F, -0.17F);
                        path4.reflectiveCurveToRelative(-0.16F, -0.05F, -0.25F, -0.05F);
                        path4.reflectiveCurveToRelative(-0.18F, 0.02F, -0.25F, 0.05F);
                        path4.reflectiveCurveToRelative(-0.14F, 0.09F, -0.19F, 0.17F);
                        path4.reflectiveCurveToRelative(-0.09F, 0.18F, -0.12F, 0.31F);
                        path4.reflectiveCurveToRelative(-0.04F, 0.29F, -0.04F, 0.48F);
                        path4.verticalLineToRelative(0.97F);
                        path4.curveToRelative(0.0F, 0.19F, 0.01F, 0.35F, 0.04F, 0.48F);
                        path4.reflectiveCurveToRelative(0.07F, 0.24F, 0.12F, 0.32F);
                        path4.reflectiveCurveToRelative(0.11F, 0.14F, 0.19F, 0.17F);
                        path4.reflectiveCurveToRelative(0.16F, 0.05F, 0.25F, 0.05F);
                        path4.reflectiveCurveToRelative(0.18F, -0.02F, 0.25F, -0.05F);
                        path4.reflectiveCurveToRelative(0.14F, -0.09F, 0.19F, -0.17F);
                        path4.reflectiveCurveToRelative(0.09F, -0.19F, 0.11F, -0.32F);
                        path4.reflectiveCurveToRelative(0.04F, -0.29F, 0.04F, -0.48F);
                        path4.verticalLineTo(13.38F);
                        path4.close();
                        vectors.ImageBuilder.addPath(builder, path4.getNodes(), fill3);
                        ImageVector built = builder.build();
                        // The cache is assigned only after all three lists are added and b() has
                        // returned, so the field never holds a partly built icon.
                        Replay10IconKt.replay10Icon = built;
                        icon = built;
                    }
                    // Kind 8 uses this same string.
                    material.IconCall.icon(icon, "Назад на 10 секунд", null, colors.PackedColors.white, composer, 3120, 4);
                }
                unit = Unit.INSTANCE;
                break;
            case 5:
                composer = (Composer) p1;
                int changed6 = ((Number) p2).intValue();
                if (((changed6 & 3) == 2) && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Kind 5 follows the same lazy pattern, with the cache field in MediaIcons.
                    ImageVector icon = MediaIcons.forward10Icon;
                    if (icon == null) {
                        vectors.ImageBuilder builder = new vectors.ImageBuilder("Filled.Forward10", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                        colors.SolidBrush fill = new colors.SolidBrush(colors.PackedColors.black);
                        PathBuilder path5 = new PathBuilder();
                        path5.moveTo(18.0F, 13.0F);
                        path5.curveToRelative(0.0F, 3.31F, -2.69F, 6.0F, -6.0F, 6.0F);
                        path5.reflectiveCurveToRelative(-6.0F, -2.69F, -6.0F, -6.0F);
                        path5.reflectiveCurveToRelative(2.69F, -6.0F, 6.0F, -6.0F);
                        path5.verticalLineToRelative(4.0F);
                        path5.lineToRelative(5.0F, -5.0F);
                        path5.lineToRelative(-5.0F, -5.0F);
                        path5.verticalLineToRelative(4.0F);
                        path5.curveToRelative(-4.42F, 0.0F, -8.0F, 3.58F, -8.0F, 8.0F);
                        path5.curveToRelative(0.0F, 4.42F, 3.58F, 8.0F, 8.0F, 8.0F);
                        path5.reflectiveCurveToRelative(8.0F, -3.58F, 8.0F, -8.0F);
                        path5.horizontalLineTo(18.0F);
                        path5.close();
                        vectors.ImageBuilder.addPath(builder, path5.getNodes(), fill);
                        colors.SolidBrush fill2 = new colors.SolidBrush(colors.PackedColors.black);
                        // The middle list is built by hand as an ArrayList of nodes rather than
                        // through a PathBuilder. It holds one MoveTo, six RelativeLineTo nodes and the shared
                        // PathNode.Close, which is eight entries in a list sized for 32.
                        ArrayList nodes = new ArrayList<>(32);
                        nodes.add(new PathNode.MoveTo(10.86F, 15.94F));
                        nodes.add(new PathNode.RelativeLineTo(0.0F, -4.27F));
                        nodes.add(new PathNode.RelativeLineTo(-0.09F, 0.0F));
                        nodes.add(new PathNode.RelativeLineTo(-1.77F, 0.63F));
                        nodes.add(new PathNode.RelativeLineTo(0.0F, 0.69F));
                        nodes.add(new PathNode.RelativeLineTo(1.01F, -0.31F));
                        nodes.add(new PathNode.RelativeLineTo(0.0F, 3.26F));
                        nodes.add(PathNode.Close.INSTANCE);
                        vectors.ImageBuilder.addPath(builder, nodes, fill2);
                        colors.SolidBrush fill3 = new colors.SolidBrush(colors.PackedColors.black);
                        // path6 holds two groups, each ended by a().
                        PathBuilder path6 = new PathBuilder();
                        path6.moveTo(12.25F, 13.44F);
                        path6.verticalLineToRelative(0.74F);
                        path6.curveToRelative(0.0F, 1.9F, 1.31F, 1.82F, 1.44F, 1.82F);
                        path6.curveToRelative(0.14F, 0.0F, 1.44F, 0.09F, 1.44F, -1.82F);
                        path6.verticalLineToRelative(-0.74F);
                        path6.curveToRelative(0.0F, -1.9F, -1.31F, -1.82F, -1.44F, -1.82F);
                        path6.curveTo(13.55F, 11.62F, 12.25F, 11.53F, 12.25F, 13.44F);
                        path6.close();
                        path6.moveTo(14.29F, 13.32F);
                        path6.verticalLineToRelative(0.97F);
                        path6.curveToRelative(0.0F, 0.77F, -0.21F, 1.03F, -0.59F, 1.03F);
                        path6.curveToRelative(-0.38F, 0.0F, -0.6F, -0.26F, -0.6F, -1.03F);
                        path6.verticalLineToRelative(-0.97F);
                        path6.curveToRelative(0.0F, -0.75F, 0.22F, -1.01F, 0.59F, -1.01F);
                        path6.curveTo(14.07F, 12.3F, 14.29F, 12.57F, 14.29F, 13.32F);
                        path6.close();
                        vectors.ImageBuilder.addPath(builder, path6.getNodes(), fill3);
                        ImageVector built = builder.build();
                        // As with kind 4, the field is set only after b() returns the finished
                        // icon.
                        MediaIcons.forward10Icon = built;
                        icon = built;
                    }
                    // Kind 9 uses this same string.
                    material.IconCall.icon(icon, "Вперёд на 10 секунд", null, colors.PackedColors.white, composer, 3120, 4);
                }
                unit = Unit.INSTANCE;
                break;
            case 6:
                composer = (Composer) p1;
                int changed7 = ((Number) p2).intValue();
                if (((changed7 & 3) == 2) && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Kind 6 follows the same lazy pattern, cached in SkipNextIconKt, and builds one
                    // list with two groups.
                    ImageVector icon = SkipNextIconKt.skipNextIcon;
                    if (icon == null) {
                        vectors.ImageBuilder builder = new vectors.ImageBuilder("Filled.SkipNext", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                        colors.SolidBrush fill = new colors.SolidBrush(colors.PackedColors.black);
                        PathBuilder path7 = new PathBuilder();
                        path7.moveTo(6.0F, 18.0F);
                        path7.lineToRelative(8.5F, -6.0F);
                        path7.lineTo(6.0F, 6.0F);
                        path7.verticalLineToRelative(12.0F);
                        path7.close();
                        path7.moveTo(16.0F, 6.0F);
                        path7.verticalLineToRelative(12.0F);
                        path7.horizontalLineToRelative(2.0F);
                        path7.verticalLineTo(6.0F);
                        path7.horizontalLineToRelative(-2.0F);
                        path7.close();
                        vectors.ImageBuilder.addPath(builder, path7.getNodes(), fill);
                        ImageVector built = builder.build();
                        SkipNextIconKt.skipNextIcon = built;
                        icon = built;
                    }
                    material.IconCall.icon(icon, "Следующее видео", null, colors.PackedColors.white, composer, 3120, 4);
                }
                unit = Unit.INSTANCE;
                break;
            case 7:
                composer = (Composer) p1;
                int changed8 = ((Number) p2).intValue();
                if (((changed8 & 3) == 2) && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Kind 7 follows the same lazy pattern, cached in VoiceHelpers.moreVertIcon,
                    // and the builder is named Filled.MoreVert.
                    ImageVector icon = VoiceHelpers.moreVertIcon;
                    if (icon == null) {
                        vectors.ImageBuilder builder = new vectors.ImageBuilder("Filled.MoreVert", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                        colors.SolidBrush fill = new colors.SolidBrush(colors.PackedColors.black);
                        PathBuilder path8 = new PathBuilder();
                        // Three groups follow; each opens with an i call at 12.0 and is ended by
                        // a().
                        path8.moveTo(12.0F, 8.0F);
                        path8.curveToRelative(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                        path8.reflectiveCurveToRelative(-0.9F, -2.0F, -2.0F, -2.0F);
                        path8.reflectiveCurveToRelative(-2.0F, 0.9F, -2.0F, 2.0F);
                        path8.reflectiveCurveToRelative(0.9F, 2.0F, 2.0F, 2.0F);
                        path8.close();
                        path8.moveTo(12.0F, 10.0F);
                        path8.curveToRelative(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
                        path8.reflectiveCurveToRelative(0.9F, 2.0F, 2.0F, 2.0F);
                        path8.reflectiveCurveToRelative(2.0F, -0.9F, 2.0F, -2.0F);
                        path8.reflectiveCurveToRelative(-0.9F, -2.0F, -2.0F, -2.0F);
                        path8.close();
                        path8.moveTo(12.0F, 16.0F);
                        path8.curveToRelative(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
                        path8.reflectiveCurveToRelative(0.9F, 2.0F, 2.0F, 2.0F);
                        path8.reflectiveCurveToRelative(2.0F, -0.9F, 2.0F, -2.0F);
                        path8.reflectiveCurveToRelative(-0.9F, -2.0F, -2.0F, -2.0F);
                        path8.close();
                        vectors.ImageBuilder.addPath(builder, path8.getNodes(), fill);
                        ImageVector built = builder.build();
                        // This field is written only here, after the build;
                        // VoiceHelpers.getCloseIcon, used by kinds 1 and 2, is a separate source.
                        VoiceHelpers.moreVertIcon = built;
                        icon = built;
                    }
                    material.IconCall.icon(icon, "Ещё", null, colors.PackedColors.white, composer, 3120, 4);
                }
                unit = Unit.INSTANCE;
                break;
            case 8:
                composer = (Composer) p1;
                int changed9 = ((Number) p2).intValue();
                if (((changed9 & 3) == 2) && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // A string-only branch like kind 0, using the string that kind 4 shows with
                    // its icon.
                    material.TextCall.text("Назад на 10 секунд", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                }
                unit = Unit.INSTANCE;
                break;
            case 9:
                composer = (Composer) p1;
                int changed10 = ((Number) p2).intValue();
                if (((changed10 & 3) == 2) && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // A string-only branch like kind 0, using the string that kind 5 shows with
                    // its icon.
                    material.TextCall.text("Вперёд на 10 секунд", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                }
                unit = Unit.INSTANCE;
                break;
            // Both arguments are unboxed and discarded, so the only possible effect is a
            // ClassCastException or NullPointerException when they are not Numbers.
            case 10:
                ((Number) p1).intValue();
                ((Number) p2).intValue();
                unit = Unit.INSTANCE;
                break;
            // Any kind outside 0 to 10 lands here and behaves exactly like kind 10.
            default:
                ((Number) p1).intValue();
                ((Number) p2).intValue();
                unit = Unit.INSTANCE;
                break;
        }
        return unit;
    }
}
