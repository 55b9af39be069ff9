package com.elvalio.itelmobiledialer.Config;

/**
 * Eight dashboard variants; prepare selects HORSE through ViewConfig.withDashboard.
 */
public enum DashboardType {
    ANT, BEE, CAT, DOG, ELEPHANT, FOX, GIRAFFE, HORSE
}
