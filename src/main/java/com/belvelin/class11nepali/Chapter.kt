/*
 * Holds one chapter's title, story text and reward fields.
 */
package com.belvelin.class11nepali

data class Chapter(
    val title: String,
    val story: String,
    val rewardTxt: String,
    val reward: String
)
