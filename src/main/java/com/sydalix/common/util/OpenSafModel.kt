package com.sydalix.common.util

/**
 * FILE opens a document picker. FILE_TREE opens a directory-tree picker.
 */
enum class OpenSafModel {
    FILE, FILE_TREE
}
