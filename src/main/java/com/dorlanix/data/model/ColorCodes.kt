/*
 * Sets the look of a card from its list position. getColor uses FactColors to pick a background
 * and text colour by the position modulo six. Every icon field holds the same white or pressed
 * drawable, whatever the colour.
 */
package com.dorlanix.data.model

import app.helpers.FactColors
import com.indemand.fotd.R

/**
 * The colours and icons of a fact card at a list position, in the order of FactColors.
 */
class ColorCodes(val bgColor: Int, val textColor: Int) {
    val likeDefaultResId = R.drawable.ic_like_default_white
    val likePressedResId = R.drawable.ic_like_pressed_white
    val dislikeDefaultResId = R.drawable.ic_dislike_default_white
    val dislikePressedResId = R.drawable.ic_dislike_pressed_white
    val favDefaultResId = R.drawable.ic_fav_default_white
    val favPressedResId = R.drawable.ic_fav_pressed
    val shareResId = R.drawable.ic_share_white
    val commentsResId = R.drawable.ic_comment_white

    companion object {
        @JvmStatic
        fun getColor(position: Int): ColorCodes = when {
            FactColors.COLOR_RED.contains(position) -> ColorCodes(R.color.fact_bg_0, R.color.white_default)
            FactColors.COLOR_L_BLUE.contains(position) -> ColorCodes(R.color.fact_bg_1, R.color.black_default)
            FactColors.COLOR_D_GREEN.contains(position) -> ColorCodes(R.color.fact_bg_2, R.color.white_default)
            FactColors.COLOR_D_BLUE.contains(position) -> ColorCodes(R.color.fact_bg_3, R.color.white_default)
            FactColors.COLOR_YELLOW.contains(position) -> ColorCodes(R.color.fact_bg_4, R.color.black_default)
            FactColors.COLOR_L_GREEN.contains(position) -> ColorCodes(R.color.fact_bg_5, R.color.black_default)
            else -> ColorCodes(R.color.fact_bg_0, R.color.white_default)
        }
    }
}
