/*
 * Names the three directions a swipe can take: left, right or save.
 */
package com.raldador.domain.model

enum class SwipeDirection {
    LEFT, RIGHT, SAVE;
}
