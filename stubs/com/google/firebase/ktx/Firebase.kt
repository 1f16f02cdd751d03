// Stand-in for Firebase's Kotlin entry object (extension properties hang on it).
package com.google.firebase.ktx

object Firebase
