/*
 * Lists the app's top-level screens in a fixed order.
 */
package com.torvelin.app.ui

enum class Screen {
    Live, Film, SerieTV, Cerca, Preferiti, Account
}
