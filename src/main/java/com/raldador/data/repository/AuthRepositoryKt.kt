package com.raldador.data.repository

/** Profile % at/above which a returning user lands on Home, below it on Resume. */
const val PROFILE_COMPLETE_THRESHOLD = 80
