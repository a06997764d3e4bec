package com.dorlanix.data.model

/**
 * One avatar the user can pick in the profile.
 */
class AvatarObj(var avatarURL: String, var isSelected: Boolean)
