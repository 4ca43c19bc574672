/*
 * Declares the view contract for rank type screens, adding nothing beyond RankView.
 */
package com.lorrenia.livelib.rank

interface  LiveRankTypeView : RankView{
}
