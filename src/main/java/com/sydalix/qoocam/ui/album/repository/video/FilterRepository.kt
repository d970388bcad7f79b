/*
 * Builds the lists shown in the album's filter menus and maps filter types to lookup-table files
 * on disk. getFilterToolData returns the plain filter choices. get10BitFilterToolData returns the
 * lookup-table choices, each with a strength picked by getSelectLutStrength and a path under
 * FileManager's filterPath. getLutPath repeats the same type-to-file mapping, so a caller holding
 * only a type can still find its file, and is10BitFilter says which family a type belongs to. No
 * state is kept between calls, and labels are read through getString on every call.
 */
package com.sydalix.qoocam.ui.album.repository.video

import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.media.manage.FileManager
import com.sydalix.qoocam.model.util.getString
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuData

/**
 *  @description : 滤镜数据仓库
 */
class FilterRepository {

    /**
     * Returns a new mutable list of ten entries in fixed order, with NONE first as the "original"
     * choice. Each entry is built from only a type, a label and an icon, with no strength or file
     * path, so none of these types resolves through getLutPath.
     */
    fun getFilterToolData(): MutableList<FilterMenuData> {
        val list = mutableListOf<FilterMenuData>()
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.NONE,
                getString(R.string.album_edit_label_filter_original), R.mipmap.icon_filter_none
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.DUSK,
                getString(R.string.album_filter_label_dusk), R.drawable.filter_dusk
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.AFTERNOON,
                getString(R.string.album_filter_label_afternoon), R.drawable.filter_xproll
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.TASTY,
                getString(R.string.album_filter_label_tasty), R.drawable.tilter_tasty
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.ROMANTIC,
                getString(R.string.album_filter_label_romantic), R.drawable.filter_romantic
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.WONDERFUL,
                getString(R.string.album_filter_label_wonderful), R.drawable.filter_wonderful
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.MORNING,
                getString(R.string.album_filter_label_morning), R.drawable.filter_morning
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.MEMORIES,
                getString(R.string.album_filter_label_memeries), R.drawable.filter_memories
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.SKETCH,
                getString(R.string.album_filter_label_sketch), R.drawable.filter_sketch
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.WOW,
                getString(R.string.album_filter_label_wow), R.drawable.filter_wow
            )
        )
        return list
    }

    /**
     * Returns a new list of thirteen entries: NO_LUT first, then two for each of six families.
     * filterTypeEnum is the currently selected type and strength is its current value. Only the
     * entry matching filterTypeEnum gets that strength, and every other entry gets 1.0f. For
     * example, selecting FILM_2 with 0.3 gives FILM_2 a strength of 0.3 and CINEMA_1 a strength of
     * 1.0. If filterTypeEnum is NO_LUT or any type not in this list, every entry gets 1.0f.
     */
    fun get10BitFilterToolData(
        filterTypeEnum: FilterMenuData.FilterTypeEnum,
        strength: Float
    ): MutableList<FilterMenuData> {
        val list = mutableListOf<FilterMenuData>()
        // NO_LUT, like NONE in the plain list, is built with only a type, a label and an icon, so
        // it carries no path, and getLutPath also returns null for it.
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.NO_LUT,
                getString(R.string.album_edit_label_filter_original), R.mipmap.icon_filter_none
            )
        )
        // This path is spelled out separately from getLutPath, so both must name the same file for
        // the same type, or the menu and a type-only lookup will load different tables.
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.CINEMA_1,
                getString(R.string.album_edit_label_filter_cinema_1), R.mipmap.icon_filter_cinema1,
                getSelectLutStrength(filterTypeEnum, FilterMenuData.FilterTypeEnum.CINEMA_1, strength),
                FileManager.getInstance().filterPath + "/CinemaI.cube.bin"
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.CINEMA_2,
                getString(R.string.album_edit_label_filter_cinema_2), R.mipmap.icon_filter_cinema2,
                getSelectLutStrength(filterTypeEnum, FilterMenuData.FilterTypeEnum.CINEMA_2, strength),
                FileManager.getInstance().filterPath + "/CinemaII.cube.bin"
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.CLASSIC_1,
                getString(R.string.album_edit_label_filter_classic_1), R.mipmap.icon_filter_classic1,
                getSelectLutStrength(filterTypeEnum, FilterMenuData.FilterTypeEnum.CLASSIC_1, strength),
                FileManager.getInstance().filterPath + "/ClassicI.cube.bin"
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.CLASSIC_2,
                getString(R.string.album_edit_label_filter_classic_2), R.mipmap.icon_filter_classic2,
                getSelectLutStrength(filterTypeEnum, FilterMenuData.FilterTypeEnum.CLASSIC_2, strength),
                FileManager.getInstance().filterPath + "/ClassicII.cube.bin"
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.FILM_1,
                getString(R.string.album_edit_label_filter_film_1), R.mipmap.icon_filter_film1,
                getSelectLutStrength(filterTypeEnum, FilterMenuData.FilterTypeEnum.FILM_1, strength),
                FileManager.getInstance().filterPath + "/FilmI.cube.bin"
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.FILM_2,
                getString(R.string.album_edit_label_filter_film_2), R.mipmap.icon_filter_film2,
                getSelectLutStrength(filterTypeEnum, FilterMenuData.FilterTypeEnum.FILM_2, strength),
                FileManager.getInstance().filterPath + "/FilmII.cube.bin"
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.MODERN_1,
                getString(R.string.album_edit_label_filter_modern_1), R.mipmap.icon_filter_modern1,
                getSelectLutStrength(filterTypeEnum, FilterMenuData.FilterTypeEnum.MODERN_1, strength),
                FileManager.getInstance().filterPath + "/ModernI.cube.bin"
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.MODERN_2,
                getString(R.string.album_edit_label_filter_modern_2), R.mipmap.icon_filter_modern2,
                getSelectLutStrength(filterTypeEnum, FilterMenuData.FilterTypeEnum.MODERN_2, strength),
                FileManager.getInstance().filterPath + "/ModernII.cube.bin"
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.NEGATIVE_1,
                getString(R.string.album_edit_label_filter_negative_1), R.mipmap.icon_filter_negative1,
                getSelectLutStrength(filterTypeEnum, FilterMenuData.FilterTypeEnum.NEGATIVE_1, strength),
                FileManager.getInstance().filterPath + "/NegativeI.cube.bin"
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.NEGATIVE_2,
                getString(R.string.album_edit_label_filter_negative_2), R.mipmap.icon_filter_negative2,
                getSelectLutStrength(filterTypeEnum, FilterMenuData.FilterTypeEnum.NEGATIVE_2, strength),
                FileManager.getInstance().filterPath + "/NegativeII.cube.bin"
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.RETRO_1,
                getString(R.string.album_edit_label_filter_retro_1), R.mipmap.icon_filter_retro1,
                getSelectLutStrength(filterTypeEnum, FilterMenuData.FilterTypeEnum.RETRO_1, strength),
                FileManager.getInstance().filterPath + "/RetroI.cube.bin"
            )
        )
        list.add(
            FilterMenuData(
                FilterMenuData.FilterTypeEnum.RETRO_2,
                getString(R.string.album_edit_label_filter_retro_2), R.mipmap.icon_filter_retro2,
                getSelectLutStrength(filterTypeEnum, FilterMenuData.FilterTypeEnum.RETRO_2, strength),
                FileManager.getInstance().filterPath + "/RetroII.cube.bin"
            )
        )
        // SHADOW_BOOST has a path in getLutPath and is a member in is10BitFilter, but it is not
        // offered in this list.
        return list
    }

    /**
     * Picks the strength for one menu entry: strength when the entry's type equals the selected
     * type, otherwise the fixed 1.0f. The check is plain enum equality, so within one list at most
     * one entry receives the passed value.
     */
    private fun getSelectLutStrength(selectType: FilterMenuData.FilterTypeEnum, filterTypeEnum: FilterMenuData.FilterTypeEnum, strength: Float): Float {
        return if (selectType == filterTypeEnum) {
            strength
        } else {
            1.0f
        }
    }

    /**
     * Maps a lookup-table type to its file under FileManager's filterPath, reading filterPath
     * again on each call. Any type not named here falls through to null, including NO_LUT and the
     * plain types such as NONE or DUSK, so callers must handle null before loading a file.
     */
    fun getLutPath(filterTypeEnum: FilterMenuData.FilterTypeEnum): String? {
        return when (filterTypeEnum) {
            FilterMenuData.FilterTypeEnum.CINEMA_1 -> {
                FileManager.getInstance().filterPath + "/CinemaI.cube.bin"
            }
            FilterMenuData.FilterTypeEnum.CINEMA_2 -> {
                FileManager.getInstance().filterPath + "/CinemaII.cube.bin"
            }
            FilterMenuData.FilterTypeEnum.CLASSIC_1 -> {
                FileManager.getInstance().filterPath + "/ClassicI.cube.bin"
            }
            FilterMenuData.FilterTypeEnum.CLASSIC_2 -> {
                FileManager.getInstance().filterPath + "/ClassicII.cube.bin"
            }
            FilterMenuData.FilterTypeEnum.FILM_1 -> {
                FileManager.getInstance().filterPath + "/FilmI.cube.bin"
            }
            FilterMenuData.FilterTypeEnum.FILM_2 -> {
                FileManager.getInstance().filterPath + "/FilmII.cube.bin"
            }
            FilterMenuData.FilterTypeEnum.MODERN_1 -> {
                FileManager.getInstance().filterPath + "/ModernI.cube.bin"
            }
            FilterMenuData.FilterTypeEnum.MODERN_2 -> {
                FileManager.getInstance().filterPath + "/ModernII.cube.bin"
            }
            FilterMenuData.FilterTypeEnum.NEGATIVE_1 -> {
                FileManager.getInstance().filterPath + "/NegativeI.cube.bin"
            }
            FilterMenuData.FilterTypeEnum.NEGATIVE_2 -> {
                FileManager.getInstance().filterPath + "/NegativeII.cube.bin"
            }
            FilterMenuData.FilterTypeEnum.RETRO_1 -> {
                FileManager.getInstance().filterPath + "/RetroI.cube.bin"
            }
            FilterMenuData.FilterTypeEnum.RETRO_2 -> {
                FileManager.getInstance().filterPath + "/RetroII.cube.bin"
            }
            // SHADOW_BOOST resolves to a file even though neither menu list in this class contains
            // it.
            FilterMenuData.FilterTypeEnum.SHADOW_BOOST -> {
                FileManager.getInstance().filterPath + "/SHADOW_BOOST.cube.bin"
            }
            else -> null
        }
    }

    /**
     * Tests membership in the lookup-table family: the twelve paired types plus SHADOW_BOOST and
     * NO_LUT, fourteen in all. NO_LUT is a member even though getLutPath returns null for it, so a
     * true result does not guarantee a file path. The list is rebuilt on every call and searched
     * with a linear contains.
     */
    fun is10BitFilter(filterType: FilterMenuData.FilterTypeEnum): Boolean {
        val bit10FilterList = listOf(
            FilterMenuData.FilterTypeEnum.CINEMA_1,
            FilterMenuData.FilterTypeEnum.CINEMA_2,
        ).plus(listOf(
            FilterMenuData.FilterTypeEnum.CLASSIC_1,
            FilterMenuData.FilterTypeEnum.CLASSIC_2,
        ))
            .plus(listOf(
                FilterMenuData.FilterTypeEnum.FILM_1,
                FilterMenuData.FilterTypeEnum.FILM_2,
            ))
            .plus(listOf(
                FilterMenuData.FilterTypeEnum.MODERN_1,
                FilterMenuData.FilterTypeEnum.MODERN_2,
            ))
            .plus(listOf(
                FilterMenuData.FilterTypeEnum.NEGATIVE_1,
                FilterMenuData.FilterTypeEnum.NEGATIVE_2,
            ))
            .plus(listOf(
                FilterMenuData.FilterTypeEnum.RETRO_1,
                FilterMenuData.FilterTypeEnum.RETRO_2,
            ))
            .plus(listOf(
                FilterMenuData.FilterTypeEnum.SHADOW_BOOST,
            ))
            .plus(listOf(
                FilterMenuData.FilterTypeEnum.NO_LUT,
            ))
        return bit10FilterList.contains(filterType)
    }
}
