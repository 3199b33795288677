/*
 * Implements the overridden NativeUnicodeService operations in Java: case mapping in the default
 * locale, splitting text into user-perceived characters, and regex search that returns match
 * ranges. Diacritic-insensitive search strips combining marks from both strings but keeps the
 * stripped versions only when neither length changes, so returned ranges still index the original
 * page text.
 */
package com.pspdfkit.framework.jni;

import androidx.annotation.NonNull;

import com.pspdfkit.datastructures.Range;

import java.text.BreakIterator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeServiceImpl extends NativeUnicodeService {

    @NonNull
    public static String removeDiacriticalMarks(@NonNull String string) {
        // NFD turns a precomposed "é" into "e" plus a combining acute, and the pattern then
        // deletes runs of such marks, leaving "e".
        final String toBeNormalized = Normalizer.normalize(string, Normalizer.Form.NFD);
        final Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(toBeNormalized).replaceAll("");
    }

    @NonNull
    @Override
    public ArrayList<Range> regexSearch(@NonNull String pageText, @NonNull String expression, @NonNull EnumSet<NativeCompareOptionsFlags> compareOptions) {
        int options = 0; // bit vector of java.util.regex.Pattern.*
        if (compareOptions.contains(NativeCompareOptionsFlags.CASE_INSENSITIVE)) {
            options |= Pattern.CASE_INSENSITIVE;
        }

        String newExpression = expression;
        String newPageText = pageText;
        if (compareOptions.contains(NativeCompareOptionsFlags.DIACRITIC_INSENSITIVE)) {
            // Remove diacritical marks from both the expression and the text before compiling the regex.
            newExpression = removeDiacriticalMarks(newExpression);
            newPageText = removeDiacriticalMarks(newPageText);

            // Fall back to the original strings if the lengths changed, so the returned ranges stay valid.
            if (newPageText.length() != pageText.length() || newExpression.length() != expression.length()) {
                // For example, page text already holding "e" plus a combining mark (two chars)
                // shrinks to one char, so both strings revert and the search stays
                // diacritic-sensitive.
                newExpression = expression;
                newPageText = pageText;
            }
        }

        final Pattern pattern = Pattern.compile(newExpression, options);
        final Matcher matcher = pattern.matcher(newPageText);

        final ArrayList<Range> results = new ArrayList<>();
        while (matcher.find()) {
            // Range takes a start and a length, so a match spanning 3 to 7 (end exclusive) becomes
            // Range(3, 4).
            results.add(new Range(matcher.start(), matcher.end() - matcher.start()));
        }
        return results;
    }

    @NonNull
    @Override
    public ArrayList<String> splitIntoCodepoints(@NonNull String string) {
        BreakIterator iterator = BreakIterator.getCharacterInstance();
        iterator.setText(string);

        int start = iterator.first();
        ArrayList<String> chars = new ArrayList<>();
        // Each entry spans two consecutive grapheme boundaries, so a letter with combining marks
        // stays one entry; an empty string yields an empty list.
        for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
            chars.add(string.substring(start, end));
        }
        return chars;
    }

    @NonNull
    @Override
    public String uppercaseString(@NonNull String string) {
        // Results depend on the device locale; in Turkish, for example, "i" uppercases to a dotted
        // capital.
        final Locale locale = Locale.getDefault();
        return string.toUpperCase(locale);
    }

    @NonNull
    @Override
    public String lowercaseString(@NonNull String string) {
        final Locale locale = Locale.getDefault();
        return string.toLowerCase(locale);
    }
}
