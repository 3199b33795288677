package jsonutil;

import java.io.IOException;
import java.io.Serializable;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.PrettyPrinter;
import com.fasterxml.jackson.core.SerializableString;

import com.fasterxml.jackson.core.io.SerializedString;

public class IndentingPrettyPrinter
        implements PrettyPrinter, Serializable
{
    public static final SerializedString DEFAULT_SEPARATOR = new SerializedString(" ");

    /**
     * By default we will use no indentation for arrays, to keep output
     * more compact by default.
     */
    protected Indenter arrayIndenter = SpaceIndenter.INSTANCE;

    /**
     * By default object entries are written on separate, indented lines
     * -- see {@link NewlineIndenter} for details
     */
    protected Indenter objectIndenter = NewlineIndenter.DEFAULT;

    /**
     * By default, we will add spaces around colons used to
     * separate object property names and values.
     * If disabled, will only use colon as the separator.
     */
    protected boolean spacesInObjectEntries = true;

    /**
     * Separator that we will use at root level; null if none (root values not
     * separated with anything)
     */
    protected final SerializableString rootValueSeparator;

    /**
     * Transient, so it restarts at zero after deserialization. writeStartObject/writeEndObject and
     * writeStartArray/writeEndArray must raise and lower it under the same isInline test, or the
     * depth drifts.
     */
    protected transient int nestingDepth;

    protected Separators separators;
    protected String separatorWithSpaces;

    public IndentingPrettyPrinter() { this(DEFAULT_SEPARATOR); }

    /**
     * Simple easy constructor that just takes separator to use at root-value
     * level (outside array or object context)
     */
    public IndentingPrettyPrinter(SerializableString rootSep)
    {
        rootValueSeparator = rootSep;
        // Runs withSeparators so separatorWithSpaces is filled in before any output is written.
        withSeparators(Separators.createDefaults());
    }

    @Override
    public void writeStartObject(JsonGenerator jg) throws IOException
    {
        jg.writeRaw('{');
        // Depth only grows for a non-inline indenter. With the defaults, objects add a level and
        // arrays do not.
        if (!objectIndenter.isInline()) {
            ++nestingDepth;
        }
    }

    @Override
    public void writeRootValueSeparator(JsonGenerator jg) throws IOException
    {
        // Null means root-level values are written with nothing between them.
        if (rootValueSeparator != null) {
            jg.writeRaw(rootValueSeparator);
        }
    }

    @Override
    public void writeArrayValueSeparator(JsonGenerator jg) throws IOException {
        // First, separator between values
        jg.writeRaw(separators.getArrayValueSeparator());
        arrayIndenter.writeIndentation(jg, nestingDepth);
    }
    
    @Override
    public void beforeObjectEntries(JsonGenerator jg) throws IOException {
        // Before the first object entry only indentation is written; writeObjectEntrySeparator adds the entry separator
        // for later entries.
        objectIndenter.writeIndentation(jg, nestingDepth);
    }
    
    @Override
    public void beforeArrayValues(JsonGenerator jg) throws IOException {
        // Before the first array element only indentation is written; writeArrayValueSeparator adds the value separator
        // for later elements.
        arrayIndenter.writeIndentation(jg, nestingDepth);
    }

    @Override
    public void writeObjectEntrySeparator(JsonGenerator jg) throws IOException {
        // First, separator between values
        jg.writeRaw(separators.getObjectEntrySeparator());
        objectIndenter.writeIndentation(jg, nestingDepth);
    }

    @Override
    public void writeEndArray(JsonGenerator jg, int nrOfValues) throws IOException
    {
        if (!arrayIndenter.isInline()) {
            --nestingDepth;
        }
        // An empty array gets a single space instead of indentation, giving "[ ]".
        if (nrOfValues > 0) {
            arrayIndenter.writeIndentation(jg, nestingDepth);
        } else {
            jg.writeRaw(' ');
        }
        jg.writeRaw(']');
    }

    @Override
    public void writeObjectFieldValueSeparator(JsonGenerator jg) throws IOException
    {
        // With the default separators this writes " : "; otherwise it writes the bare ':'.
        if (spacesInObjectEntries) {
            jg.writeRaw(separatorWithSpaces);
        } else {
            jg.writeRaw(separators.getObjectFieldValueSeparator());
        }
    }
    
    @Override
    public void writeEndObject(JsonGenerator jg, int nrOfEntries) throws IOException
    {
        if (!objectIndenter.isInline()) {
            --nestingDepth;
        }
        // Likewise, an empty object comes out as "{ }".
        if (nrOfEntries > 0) {
            objectIndenter.writeIndentation(jg, nestingDepth);
        } else {
            jg.writeRaw(' ');
        }
        jg.writeRaw('}');
    }

    @Override
    public void writeStartArray(JsonGenerator jg) throws IOException
    {
        if (!arrayIndenter.isInline()) {
            ++nestingDepth;
        }
        jg.writeRaw('[');
    }
    
    public IndentingPrettyPrinter withSeparators(Separators separators) {
        this.separators = separators;
        // Example: ':' gives " : ". It is cached here so writeObjectFieldValueSeparator does not rebuild it for every entry.
        separatorWithSpaces = new StringBuilder(6)
                .append(' ')
                .append(separators.getObjectFieldValueSeparator())
                .append(' ').toString();
        return this;
    }

    public interface Indenter
    {
        void writeIndentation(JsonGenerator jg, int level) throws IOException;
        /**
         * Non-inline indenters make the printer track nesting depth; inline ones leave the depth
         * unchanged.
         */
        boolean isInline();
    }

    /**
     * Dummy implementation that performs no indentation.
     */
    public static class NopIndenter
        implements Indenter, Serializable {
        public final static NopIndenter INSTANCE = new NopIndenter();
        @Override
        public void writeIndentation(JsonGenerator jg, int level) throws IOException { }
        @Override
        public boolean isInline() { return true; }
    }

    /**
     * This is a very simple indenter, which only adds a
     * single space for indentation.
     */
    public static class SpaceIndenter
        extends NopIndenter
    {
        public final static SpaceIndenter INSTANCE = new SpaceIndenter();
        @Override
        public void writeIndentation(JsonGenerator jg, int level) throws IOException {
            jg.writeRaw(' ');
        }
        /**
         * Reports inline, so arrays that use it never change nestingDepth. The level argument is
         * ignored.
         */
        @Override
        public boolean isInline() { return true; }
    }

}
