/*
 * Maps the configured DashboardType to the activity class that shows it, and converts each type to
 * and from a fixed string name. getDashboardClass reads ViewConfig on every call, so it follows
 * the latest configuration. getDashboardName and getDashboardTypeByName are inverses of each other
 * for all eight types, and each falls back to ANT for anything else.
 */
package com.elvalio.itelmobiledialer.dashboard;

import com.elvalio.itelmobiledialer.Config.DashboardType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;

public class DashboardProvider {
    /**
     * These are the string forms of the types, and getDashboardTypeByName matches them exactly,
     * case included.
     */
    private static final String ANT_STR = "com.reve.base.dashboard.type.ANT";
    private static final String CAT_STR = "com.reve.base.dashboard.type.CAT";
    private static final String DOG_STR = "com.reve.base.dashboard.type.DOG";
    private static final String BEE_STR = "com.reve.base.dashboard.type.BEE";
    private static final String ELEPHANT_STR = "com.reve.base.dashboard.type.ELEPHANT";
    private static final String FOX_STR = "com.reve.base.dashboard.type.FOX";
    private static final String GIRAFFE_STR = "com.reve.base.dashboard.type.GIRAFFE";
    private static final String HORSE_STR = "com.reve.base.dashboard.type.HORSE";

    /**
     * The class is chosen from the type set now; for example, CAT returns
     * CatDashboardActivity.class.
     */
    public static Class<?> getDashboardClass() {
        switch (ViewConfig.getDashboardType()) {
            case ANT:
                return AntDashboardActivity.class;
            case BEE:
                return BeeDashboardActivity.class;
            case CAT:
                return CatDashboardActivity.class;
            case DOG:
                return DogDashboardActivity.class;
            case ELEPHANT:
                return ElephantDashboardActivity.class;
            case FOX:
                return FoxDashboardActivity.class;
            case GIRAFFE:
                return GiraffeDashboardActivity.class;
            case HORSE:
                return HorseDashboardActivity.class;
            default:
                return AntDashboardActivity.class;
        }
    }

    public static String getDashboardName(DashboardType dashboardType) {
        switch (dashboardType) {
            case ANT:
                return ANT_STR;
            case BEE:
                return BEE_STR;
            case CAT:
                return CAT_STR;
            case DOG:
                return DOG_STR;
            case ELEPHANT:
                return ELEPHANT_STR;
            case FOX:
                return FOX_STR;
            case GIRAFFE:
                return GIRAFFE_STR;
            case HORSE:
                return HORSE_STR;
            default:
                return ANT_STR;
        }
    }

    public static DashboardType getDashboardTypeByName(final String dashboardName) {
        // A string switch compares with equals and throws NullPointerException on a null name. An
        // unmatched name, such as the ANT string in lower case, returns ANT.
        switch (dashboardName) {
            case ANT_STR:
                return DashboardType.ANT;
            case BEE_STR:
                return DashboardType.BEE;
            case CAT_STR:
                return DashboardType.CAT;
            case DOG_STR:
                return DashboardType.DOG;
            case ELEPHANT_STR:
                return DashboardType.ELEPHANT;
            case FOX_STR:
                return DashboardType.FOX;
            case GIRAFFE_STR:
                return DashboardType.GIRAFFE;
            case HORSE_STR:
                return DashboardType.HORSE;
            default:
                return DashboardType.ANT;
        }
    }
}
