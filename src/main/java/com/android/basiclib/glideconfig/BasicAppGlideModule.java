/*
 * Glide configuration entry point for this app's generated API.
 */
package com.android.basiclib.glideconfig;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 应用的 Glide 模块，注解处理器据此在本包生成 GlideApp / GlideRequest
 */
@GlideModule
public final class BasicAppGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Stops Glide from looking for legacy modules declared in the manifest.
        return false;
    }
}
