// Stand-in replacement for the app's backend (NOT the real server): one act/op handler.
package com.norvalia.stub;

/** Handles one act/op call; registered on a {@link StubServer} with {@link StubServer#on}. */
@FunctionalInterface
public interface Api {
    Reply handle(Call call);
}
