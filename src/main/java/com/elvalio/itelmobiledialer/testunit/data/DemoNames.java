package com.elvalio.itelmobiledialer.testunit.data;

import java.util.Random;

/**
 * Each call picks one person name uniformly.
 */
class DemoNames {
    private final static String[] names = new String[]{
            "Alice Carter", "Bob Nolan", "Carol Diaz", "David Kim", "Eva Rossi", "Frank Moore",
            "Grace Liu", "Hasan Ali", "Irene Novak", "Jamal Reed", "Karin Berg", "Leo Martin",
    };

    public static String get(Random random) {
        return names[random.nextInt(names.length)];
    }
}
