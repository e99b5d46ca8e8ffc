/*
 * Wraps the Android entry of a versions response, read from the "android" key.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Versions(@SerializedName("android") var android: Android) : Serializable
