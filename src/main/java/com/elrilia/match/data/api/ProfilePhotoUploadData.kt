/*
 * Pairs an uploaded photo with the user record returned alongside it.
 */
package com.elrilia.match.data.api

data class ProfilePhotoUploadData(
    val photo: UserPhotoDto,
    val user: UserDto
)
