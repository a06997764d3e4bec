/*
 * Supplies a Callback implementation that declares no members of its own.
 */
package app.stub

import callback.Callback

class EmptyCallback : Callback
