package com.ralvozo.android.service;

import android.app.Service;

import com.ralvozo.android.app.BanjoApplication;

/**
 * Base for the app's own services: fills their injected fields when the service is created.
 */
public abstract class BaseService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        ((BanjoApplication) getApplication()).inject(this);
    }
}
