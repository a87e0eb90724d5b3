/*
 * The case a consent layer loads for; NORMAL fires the open callback.
 */
package net.norrorel.sdk.common.utils

enum class UseCase {
    NORMAL
}
