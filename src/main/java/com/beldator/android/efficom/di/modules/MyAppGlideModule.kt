/*
 * Makes Glide load GlideUrl requests through an OkHttp client that
 * RequestUtils.getOkHttpClientByUrl builds from the user's preferences, replacing Glide's default
 * URL loader.
 */
package com.beldator.android.efficom.di.modules

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.Excludes
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.beldator.android.efficom.App
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.utils.RequestUtils
import java.io.InputStream
import javax.inject.Inject

/**
 * Excluding OkHttpLibraryGlideModule stops that library module from registering its own OkHttp
 * loader next to this one.
 */
@GlideModule
@Excludes(OkHttpLibraryGlideModule::class)
class MyAppGlideModule : AppGlideModule() {
    /**
     * Injection runs on construction, so App.appComponent must already exist when Glide first
     * builds this module; the lateinit field below has no initializer, so its later declaration
     * does not undo the injection.
     */
    init {
        App.appComponent.inject(this)
    }
    @Inject lateinit var userSharedPrefs: UserSharedPrefs
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(RequestUtils.getOkHttpClientByUrl(context,userSharedPrefs)))
    }
}
