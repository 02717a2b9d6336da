/*
 * Describes one track within a media3 track group, with its group and track indices and whether it
 * is selected.
 */
package com.torvelin.app

import androidx.media3.common.Format
import androidx.media3.common.TrackGroup

data class TrackInfo(
    val format: Format,
    val trackGroup: TrackGroup,
    val groupIndex: Int,
    val trackIndex: Int,
    val isSelected: Boolean
)
