package com.torvelin.app.data.repository

import com.torvelin.app.data.models.SportSection

// Sections listed in the priority list come first, in that order; the rest follow
private class SportSectionPriorityComparator(private val priority: List<String>) : Comparator<SportSection> {
    override fun compare(a: SportSection, b: SportSection): Int {
        // Unlisted titles rank 999, after every listed one. With priority [A, B], A=0, B=1, C=999.
        // Ties return 0, so a stable sort keeps their input order.
        val priA = priority.indexOf(a.title).let { if (it != -1) it else 999 }
        val priB = priority.indexOf(b.title).let { if (it != -1) it else 999 }
        return priA.compareTo(priB)
    }
}
