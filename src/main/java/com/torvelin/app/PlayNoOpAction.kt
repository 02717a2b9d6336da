package com.torvelin.app

/**
 * A single shared click handler that does nothing, for places that need a () -> Unit.
 */
internal object PlayNoOpAction : () -> Unit {

    override fun invoke() {
    }
}
