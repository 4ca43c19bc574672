/*
 * Public fields describing a song purchase result: permanence and tier flags, score records,
 * collected notes and the token count.
 */
package com.lorrenia.quasato.bean;

public class PurchaseSongResponse {

    public boolean all_permanence_achieved;
    public String id;
    public int high_score;
    public String highest_score_recording;
    public int highest_star_count;
    public boolean is_permanent;
    public String song_id;
    public int collected_notes;

    public boolean tier_four_achieved;

    public int token_count;


    @Override
    public String toString() {
        // Lists every field in declaration order and wraps the string fields in single quotes, so
        // a null string prints as 'null' inside quotes.
        return "PurchaseSongResponse{" +
                "all_permanence_achieved=" + all_permanence_achieved +
                ", id='" + id + '\'' +
                ", high_score=" + high_score +
                ", highest_score_recording='" + highest_score_recording + '\'' +
                ", highest_star_count=" + highest_star_count +
                ", is_permanent=" + is_permanent +
                ", song_id='" + song_id + '\'' +
                ", collected_notes=" + collected_notes +
                ", tier_four_achieved=" + tier_four_achieved +
                ", token_count=" + token_count +
                '}';
    }
}
