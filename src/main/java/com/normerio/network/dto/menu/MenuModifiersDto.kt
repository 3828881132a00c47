/*
 * Modifier groups reuse CategoryDto, so each group carries its products.
 */
package com.normerio.network.dto.menu

import com.normerio.network.dto.CategoryDto

data class MenuModifiersDto(val optiongroups: List<CategoryDto>)
