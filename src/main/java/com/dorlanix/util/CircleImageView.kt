package com.dorlanix.util

import android.content.Context
import android.util.AttributeSet

/**
 * The round avatar view of the list rows.
 */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    de.hdodenhof.circleimageview.CircleImageView(context, attrs, defStyle)
