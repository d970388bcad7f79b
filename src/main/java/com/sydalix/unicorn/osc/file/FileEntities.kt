/*
 * Holds a total entry count alongside a list of IFile items.
 */
package com.sydalix.unicorn.osc.file

import com.sydalix.file.IFile

data class FileEntities(var totalEntries: Int, var data: List<IFile>){

}
