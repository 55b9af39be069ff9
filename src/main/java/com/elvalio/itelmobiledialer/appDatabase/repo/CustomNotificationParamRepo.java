package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.dao.CustomNotificationParamsDao;
import com.elvalio.itelmobiledialer.appDatabase.entities.CustomNotificationParam;

/**
 * Notification tones and vibration per chat target, with an app-wide default.
 */
public class CustomNotificationParamRepo {
    private static final CustomNotificationParamRepo ourInstance = new CustomNotificationParamRepo();

    public static CustomNotificationParamRepo get() {
        return ourInstance;
    }

    private CustomNotificationParamRepo() {
    }

    private static CustomNotificationParamsDao dao() {
        return AppDatabase.get().customNotificationParamsDao();
    }

    /** Stores the app-wide default once; a stored default is kept. */
    public void createDefaultNotificationParam() {
        if (!dao().isCustomNotificationExists(CustomNotificationParam.DEFAULT_TARGET)) {
            dao().insert(CustomNotificationParam.createDumbNotificationParam());
        }
    }

    /**
     * The target's own parameters when they are enabled, otherwise the app-wide default.
     */
    public CustomNotificationParam getEnabledNotificationParam(String target) {
        if (target != null && dao().isCustomNotificationEnable(target)) {
            return dao().getCustomNotificationParam(target);
        }
        CustomNotificationParam param = dao().getCustomNotificationParam(CustomNotificationParam.DEFAULT_TARGET);
        return param != null ? param : CustomNotificationParam.createDumbNotificationParam();
    }

    /** The app-wide row, stored first when there is none yet. */
    public CustomNotificationParam getDefaultNotificationParam() {
        createDefaultNotificationParam();
        return dao().getCustomNotificationParam(CustomNotificationParam.DEFAULT_TARGET);
    }

    public void save(CustomNotificationParam param) {
        dao().insert(param);
    }
}
