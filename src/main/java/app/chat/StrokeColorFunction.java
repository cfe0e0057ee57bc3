/*
 * Builds a new rounded rectangle background for an EditText on each call. The background is filled
 * with the palette fill color and stroked with the focused or normal stroke color, depending on
 * the Boolean argument.
 */
package app.chat;

import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Файл: app/chat/StrokeColorFunction.java
 */
public final class StrokeColorFunction implements Function1 {
	public final EditText editText;
	public final Palette palette;
	public final float radius;
	/**
	 * Passed to setStroke as the border width in pixels; the corner radius is the separate radius
	 * field.
	 */
	public final int strokeWidth;
	public StrokeColorFunction(EditText field, Palette colors, float cornerRadius, int width) {
		editText = field;
		palette = colors;
		radius = cornerRadius;
		strokeWidth = width;
	}
	
	@Override
	public final Object invoke(Object object) {
		// A null argument throws NullPointerException on unboxing.
		boolean focused = (Boolean) object;
		
		// The palette holds packed sRGB colours, whose ARGB value is the top 32 bits.
		int fillColor = (int) (palette.soft >>> 32);
		// border color changes on focus
		int borderColor = (int) ((focused ? palette.accent : palette.line) >>> 32);
		
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.RECTANGLE);
		background.setCornerRadius(this.radius);
		
		background.setColor(fillColor);
		
		background.setStroke(strokeWidth, borderColor);
		
		this.editText.setBackground(background);
		return Unit.INSTANCE;
	}
}
