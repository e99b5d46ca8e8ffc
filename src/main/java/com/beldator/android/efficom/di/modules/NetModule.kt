package com.beldator.android.efficom.di.modules

import com.beldator.android.efficom.App
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.utils.RequestUtils
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient

@Module
class NetModule {

    /**
     * Not scoped: every injection asks for a client again, built for the URL stored at that time.
     */
    @Provides
    fun provideHttpClient(app: App, userSharedPrefs: UserSharedPrefs): OkHttpClient =
        RequestUtils.getOkHttpClientByUrl(app, userSharedPrefs)
}
