/*
 * Rows of the chapter list: a chapter or a single ad placeholder.
 */
package com.belvelin.class11nepali

sealed class ListItem {
    data class ChapterItem(val chapter: Chapter) : ListItem()
    object AdItem : ListItem()
}
