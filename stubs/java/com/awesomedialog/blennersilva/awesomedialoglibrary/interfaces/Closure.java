// Stand-in for the Awesome Dialog library: a small working replacement with only the members this app calls.
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

/** An action run when a dialog button is tapped. */
public interface Closure {
    void exec();
}
