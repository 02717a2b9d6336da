package com.torvelin.app

/** Formats a header entry as "name:value" so the headers can be joined into one string. */
internal object HeaderEntryFormatter : (Map.Entry<String, String>) -> CharSequence {
    /**
     * Key "a" with value "b" gives "a:b". Nothing is trimmed or escaped.
     */
    override fun invoke(entry: Map.Entry<String, String>): CharSequence {
        return entry.key + ":" + entry.value
    }
}
