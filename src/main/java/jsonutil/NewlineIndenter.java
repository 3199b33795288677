package jsonutil;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;

/**
 * Linefeed-based indenter that uses platform-default
 * linefeeds and by default indents using two spaces
 * per nesting level.
 */
public class NewlineIndenter extends IndentingPrettyPrinter.NopIndenter
{
    public static final String LINE_SEPARATOR;
    static {
        String lf = "\n";
        // If reading the property throws, the "\n" default is kept.
        try {
            lf = System.getProperty("line.separator");
        } catch (Throwable t) { } // access exception?
        LINE_SEPARATOR = lf;
    }

    /**
     * We'll default to two spaces per level, platform linefeeds.
     */
    public final static NewlineIndenter DEFAULT = new NewlineIndenter("  ", LINE_SEPARATOR);

    private final String eol;

    private final char[] indentChars;

    private final int indentLength;

    public NewlineIndenter(String indent, String newline)
    {
        indentLength = indent.length();
        // Holds 16 copies of the indent. With "  " that is 32 chars, enough for 16 levels in one
        // write.
        indentChars = new char[indentLength * 16];
        int offset = 0;
        for (int i = 0; i < 16; ++i) {
            indent.getChars(0, indent.length(), indentChars, offset);
            offset += indent.length();
        }

        eol = newline;
    }

    @Override
    public boolean isInline() { return false; }

    @Override
    public void writeIndentation(JsonGenerator jg, int level)
        throws IOException
    {
        jg.writeRaw(eol); // for separate lines, yes
        // A level of zero or below writes only the line separator.
        if (level > 0) {
            // Example: level 20 with "  " needs 40 chars, written as 32 then 8.
            level *= indentLength; // ascii == 1 char/space
            // deeper levels than the prepared buffer are written in chunks
            while (level > indentChars.length) {
                jg.writeRaw(indentChars, 0, indentChars.length);
                level -= indentChars.length;
            }
            jg.writeRaw(indentChars, 0, level);
        }
    }
}
