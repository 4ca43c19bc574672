/*
 * Gson TypeToken whose captured type is ProductsBean, used to deserialise it.
 */
package com.lorrenia.quasato.profile.search2

import com.google.gson.reflect.TypeToken
import com.lorrenia.quasato.profile.bean.ProductsBean

class ProductsListType : TypeToken<ProductsBean>()
