/*
 * Wraps the product version list parsed by StartModel, empty by default.
 */
package com.xh.appmarket.start.model

data class ProductListVersion(var pvs: MutableList<ProductVersion> = mutableListOf())
