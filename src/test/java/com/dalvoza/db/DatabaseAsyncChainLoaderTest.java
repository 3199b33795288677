/*
 * Checks how a DatabaseAsyncChainLoader combines its own doLoad, playing the local table, with a
 * fallback ChainLoader passed to its constructor, playing the server. In the first test the table
 * returns "cached" and the server returns "server", and the caller gets the server value after it
 * has passed through onFallbackDelivered, with source COMPLETE. In the second test the table
 * throws NO_RESULT and the server throws a RESTException, and that same exception reaches the
 * caller of ForkliftResults.get.
 */
package com.dalvoza.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;

import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.restapi.RESTException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAsyncChainLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the server-side loader: doLoad throws the error when one is given and otherwise
     * returns value.
     */
    private ChainLoader<String> server(final String value, final ChainLoaderException error) {
        return new ChainLoader<String>(context, null) {
            @Override
            public String doLoad() throws ChainLoaderException {
                if (error != null) {
                    throw error;
                }
                return value;
            }
        };
    }

    @Test
    public void theServerAnswerPassesThroughTheTableAfterTheCachedOne() throws Exception {
        DatabaseAsyncChainLoader<String> table = new DatabaseAsyncChainLoader<String>(context, server("server", null)) {
            @Override
            public String doLoad() {
                return "cached";
            }

            // Marks the server value as it passes through the table, so "server" becomes "server
            // stored" and the assertion below can tell it apart from both the raw server value and
            // "cached".
            @Override
            protected String onFallbackDelivered(String item, ChainResult.ChainLoaderResultSource source) {
                return item + " stored";
            }
        };
        ForkliftResults<String> result = ForkliftResults.of(table);
        assertEquals("server stored", result.get());
        // COMPLETE is the source reported once the server value has passed through, even though
        // the table produced "cached" first.
        assertEquals(ChainResult.ChainLoaderResultSource.COMPLETE, result.getSource());
    }

    @Test
    public void aServerErrorReachesTheCallerWhenTheTableHasNothing() {
        RESTException error = new RESTException("locked", RESTException.ErrorCode.EDIT_LOCK_ENVELOPE_ALREADY_LOCKED);
        DatabaseAsyncChainLoader<String> table = new DatabaseAsyncChainLoader<String>(context, server(null, error)) {
            @Override
            public String doLoad() throws ChainLoaderException {
                // NO_RESULT, inherited from the loader class, signals that the table holds
                // nothing, which leaves only the server's outcome.
                throw NO_RESULT;
            }
        };
        try {
            ForkliftResults.of(table).get();
            fail();
        } catch (ChainLoaderException e) {
            // assertSame proves the exception object is handed on as it was thrown, not wrapped or
            // replaced.
            assertSame(error, e);
        }
    }
}
