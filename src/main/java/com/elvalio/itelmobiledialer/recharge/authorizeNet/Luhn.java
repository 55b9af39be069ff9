package com.elvalio.itelmobiledialer.recharge.authorizeNet;

/**
 * Luhn (mod 10) check of a card number; spaces and dashes are ignored.
 */
public class Luhn {
    public static boolean isValid(String cardNumber) {
        if (cardNumber == null) return false;
        String digits = cardNumber.replaceAll("[\\s-]", "");
        if (digits.isEmpty() || !digits.matches("\\d+")) return false;
        int sum = 0;
        boolean doubleIt = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (doubleIt) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }
}
