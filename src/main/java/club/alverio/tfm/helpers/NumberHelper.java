package club.alverio.tfm.helpers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes coin amounts with k, m and b suffixes, e.g. "1.5m" for 1,500,000.
 */
public class NumberHelper {
    private static final String[] suffixes = new String[] {"", "k", "m", "b"};
    /**
     * Accepts "-1.5k", "2." and ".5M". Rejects "+5", "1e3", "1,000" and a suffix without digits.
     */
    private static final Pattern numberPattern = Pattern.compile("(-?(?:\\d+(?:\\.\\d*)?|\\.\\d+))([kmb]?)", Pattern.CASE_INSENSITIVE);

    /**
     * A whole or decimal number, optionally followed by k, m or b in either case. Anything else
     * throws NumberFormatException.
     */
    public static double parseDouble(String text) {
        Matcher matcher = numberPattern.matcher(text.trim());
        if (!matcher.matches()) {
            throw new NumberFormatException("Not a number: " + text);
        }
        // k, m and b map to powers 1 to 3, so "1.5M" is 1.5 * 1000^2 = 1,500,000.
        int power = matcher.group(2).isEmpty() ? 0 : "kmb".indexOf(matcher.group(2).toLowerCase()) + 1;
        return Double.parseDouble(matcher.group(1)) * Math.pow(1000, power);
    }

    /**
     * The largest suffix that keeps the number at 1 or more, with at most two decimals: 1250000
     * gives "1.25m", 950 gives "950", -1 gives "-1".
     */
    public static String formatWithSuffix(double number) {
        int power = 0;
        // Stops at b, so 2,500,000,000,000 stays in billions as "2500b".
        while (power < suffixes.length - 1 && Math.abs(number) >= Math.pow(1000, power + 1)) {
            power++;
        }
        BigDecimal value = BigDecimal.valueOf(number / Math.pow(1000, power)).setScale(2, RoundingMode.HALF_UP);
        // Rounding can reach the next suffix up, as 999,999 does
        if (value.abs().compareTo(BigDecimal.valueOf(1000)) >= 0 && power < suffixes.length - 1) {
            power++;
            // 999,999 gives 999.999k, which rounds to 1000.00k, becomes 1.00m and prints "1m".
            // Dividing by 1000 always terminates, so divide without a rounding mode can't throw.
            value = value.divide(BigDecimal.valueOf(1000)).setScale(2, RoundingMode.HALF_UP);
        }
        // toPlainString keeps "5000b" from printing as "5E+3b" once trailing zeros are stripped.
        return value.stripTrailingZeros().toPlainString() + suffixes[power];
    }
}
