/*
 * Immutable pair of longs with value equality that never reduces the fraction, so 1/2 and 2/4 are
 * unequal and print differently.
 */
package com.android.mms.exif;

/**
 * A class for indicating EXIF rational type.
 */
public class Rational {

    private final long numerator;
    private final long denominator;

    public Rational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public long getDenominator() {
        return denominator;
    }

    public long getNumerator() {
        return numerator;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof Rational) {
            Rational other = (Rational) obj;
            return numerator == other.numerator
                && denominator == other.denominator;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal pairs always hash equally.
        return 31 * Long.valueOf(numerator).hashCode() + Long.valueOf(denominator).hashCode();
    }

    @Override
    public String toString() {
        // Prints the stored values, so a zero denominator prints as 3/0, since no division is
        // done.
        return numerator + "/" + denominator;
    }
}
