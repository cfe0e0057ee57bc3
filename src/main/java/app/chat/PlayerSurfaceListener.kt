/*
 * Keeps an AudioPlayerState's video output attached across TextureView surface lifecycles. When a
 * view's surface is destroyed while the owner still uses it, the texture is kept as pendingTexture
 * and moved into the next view that becomes available. Otherwise a new Surface is built from the
 * fresh texture and handed to the player. Each change posts a SurfaceRunnable to the view.
 */
package app.chat

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import androidx.compose.runtime.MutableState

internal class PlayerSurfaceListener(
    private val owner: AudioPlayerState,
    private val textureView: TextureView,
    private val stateHolder: MutableState<TextureView?>,
) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
        var activeTexture = st
        val pendingTexture = owner.pendingTexture
        owner.pendingTexture = null
        when {
            // A texture kept from a destroyed view is moved into this view, so the player keeps
            // drawing into the same surface.
            pendingTexture != null && pendingTexture !== st -> {
                textureView.setSurfaceTexture(pendingTexture)
                activeTexture = pendingTexture
            }
            owner.surfaceTexture === st && owner.surface != null -> {
                owner.applyBufferSize(st)
                owner.resume()
            }
            else -> {
                owner.surface?.release()
                owner.surfaceTexture = st
                owner.applyBufferSize(st)
                owner.surface = Surface(st).also { owner.mediaPlayer?.setSurface(it) }
                owner.resume()
            }
        }
        owner.applyBufferSize(activeTexture)
        stateHolder.value = textureView
        textureView.post(SurfaceRunnable(textureView, owner, 1))
    }
    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) { textureView.post(SurfaceRunnable(textureView, owner, 2)) }
    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
        // Textures the owner does not use are released by returning true.
        if (owner.surfaceTexture !== st && owner.pendingTexture !== st) return true
        if (owner.pendingTexture == null || owner.pendingTexture === st) owner.pendingTexture = st
        if (stateHolder.value === textureView) stateHolder.value = null
        // Returning false stops TextureView from releasing the SurfaceTexture, which the owner's
        // Surface still uses.
        return false
    }
    override fun onSurfaceTextureUpdated(st: SurfaceTexture) = Unit
}
