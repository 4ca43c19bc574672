/*
 * Parses encrypted lyric JSON into a timed model of lines, words and display sentences, and
 * answers timing queries for playback and recording. fromFile decrypts the file and hands the text
 * to a Gson instance whose int adapter rounds numeric strings and turns null or unparseable
 * numbers into 0. Callers then run buildMultiLineForRecord or buildMultiLineForPlay, which cut
 * each LyricLine into LyricSentence pieces no longer than a character limit. The static RTL flag
 * set there decides the split direction and the icon side. LyricSentence holds bounds and progress
 * so a view can draw each piece with a clipped highlight.
 */
package com.lorrenia.quasato.general.recorder.performance;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.general.crypto.CryptoUtil;
import com.lorrenia.quasato.video.model.CollabSentenceBean;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LyricInfo {

  /**
   * Each alternate name lets Gson accept the single-letter key as well as the full one when
   * reading; writing uses the full name.
   */
  @SerializedName(value = "localPath", alternate = "g")
  public String localPath;

  @SerializedName("name")
  public String name;

  @SerializedName("songId")
  public String songId;

  @SerializedName("artist")
  public String artist;

  @SerializedName("album")
  public String album;

  @SerializedName("hash")
  public String hash;

  @SerializedName("start")
  public int start;

  @SerializedName("length")
  public int length;

  @SerializedName("lyricId")
  public String lyricId;

  @SerializedName(value = "lyricUrl", alternate = "b")
  public String lyricUrl;

  @SerializedName("lyric")
  public List<LyricLine> lyric;

  @SerializedName(value = "mIsLyricRtl", alternate = "x")
  public boolean mIsLyricRtl = false;

  /**
   * Transient, so Gson neither reads nor writes it; getSmLyricSentBeanList fills it on first use.
   */
  public transient ArrayList<com.lorrenia.quasato.audio.LyricSentence> smLyricSentBeanList;

  /**
   * canSkipPrelude needs the first vocal at 10000 or later and at least 5000 still to go, using
   * these two limits.
   */
  private static final long DEFAULT_SKIP_PRELUDE_THRESHOLD = 10000L;

  private static final long DEFAULT_HIDE_SKIP_PRELUDE_THRESHOLD = 5000L;

  /**
   * Every int or Integer field is read through Float. A number or numeric string such as "2.6"
   * becomes 3, while JSON null or text that does not parse becomes 0, so one bad value does not
   * fail the whole document.
   */
  private static TypeAdapter<Number> IntegerTypeAdapter = new TypeAdapter<Number>() {
    @Override
    public void write(JsonWriter out, Number value) throws IOException {
      out.value(value);
    }

    @Override
    public Number read(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return 0;
      }
      try {
        float value = Float.parseFloat(in.nextString());
        return Math.round(value);
      } catch (NumberFormatException e) {
        return 0;
      }
    }
  };

  /**
   * Every parse in this class uses this instance; only int and Integer go through the adapter, and
   * all other types keep Gson's default handling.
   */
  private static Gson gson = new GsonBuilder().registerTypeAdapter(int.class, IntegerTypeAdapter)
      .registerTypeAdapter(Integer.class, IntegerTypeAdapter).create();


  /**
   * Returns null when the file content is empty; otherwise the text decrypted by decryptPrimary
   * goes to fromJson, which itself returns null on malformed JSON.
   */
  public static LyricInfo fromFile(String lyricFilePath) {
    String content = FileUtils.readFile(lyricFilePath);
    if (!TextUtils.isEmpty(content)) {
      return LyricInfo.fromJson(CryptoUtil.decryptPrimary(content));
    }
    return null;
  }

  /**
   * Malformed JSON yields null rather than an exception, so callers must check the result.
   */
  public static LyricInfo fromJson(String strJson) {
    try {
      return gson.fromJson(strJson, LyricInfo.class);
    } catch (JsonSyntaxException jsex) {
      return null;
    }
  }

  public static LyricInfo fromJson(Reader reader) {
    try {
      return gson.fromJson(reader, LyricInfo.class);
    } catch (JsonSyntaxException jsex) {
      return null;
    }
  }


  /**
   * Example: with start 12000 and timeMs 6000, 6000 remains, so skipping is offered; at timeMs
   * 8000 only 4000 remains and it is not. A song starting before 10000 never qualifies.
   */
  public boolean canSkipPrelude(long timeMs) {
    return start >= DEFAULT_SKIP_PRELUDE_THRESHOLD && start - timeMs >= DEFAULT_HIDE_SKIP_PRELUDE_THRESHOLD;
  }

  /**
   * Returns the start of the line containing timeMs, or of the next line when timeMs is before a
   * line or in the gap after one; past the last line it returns the last start. Example: lines at
   * 1000 (length 500) and 2000 give 2000 for timeMs 1700 and 1000 for 1200. The lyric list must
   * not be empty, since the default reads its last element.
   */
  public long getLineStartTime(long timeMs) {
    int lineIndex = -1;
    long startTime = lyric.get(lyric.size() - 1).startTime;
    for (LyricLine line : lyric) {
      lineIndex++;
      long lineStart = line.startTime;
      long lineEnd = line.startTime + line.duration;
      if (timeMs < lineStart) {
        startTime = lineStart;
        break;
      }
      if (timeMs >= lineStart && timeMs < lineEnd) {
        startTime = lineStart;
        break;
      }
      // The last line has no next start, so the loop stops here before lyric.get(lineIndex + 1)
      // would run past the end.
      if (lineIndex >= lyric.size() - 1) {
        startTime = lyric.get(lineIndex).startTime;
        break;
      }
      long nextStartTime = lyric.get(lineIndex + 1).startTime;
      if (timeMs < nextStartTime) {
        startTime = nextStartTime;
        break;
      }
    }
    return startTime;
  }

  /**
   * Finds the first line starting at or after timeMs and steps back one, clamped to 0, so the
   * result lies in 0..size-1, or is 0 for an empty list. Example: with starts 0, 1000 and 2000,
   * timeMs 1500 stops at index 2 and returns 1; timeMs 5000 runs past the end and returns 2.
   */
  public int getLineIndexByTime(long timeMs) {
    int i = 0;
    for (; i < lyric.size(); i++) {
      if (lyric.get(i).startTime >= timeMs) {
        break;
      }
    }
    return Math.max(0, i - 1);
  }

  /**
   * Counts lines inclusively from the line at start to the line at end; with the starts above,
   * 1500 to 5000 gives indexes 1 and 2, so 2.
   */
  public int getLineCount(long start, long end) {
    int startInd = getLineIndexByTime(start);
    if (startInd < 0) {
      startInd = 0;
    }
    int endInd = getLineIndexByTime(end);
    if (endInd >= lyric.size()) {
      endInd = lyric.size() - 1;
    }
    return endInd - startInd + 1;
  }

  /**
   * Built on the first call and then cached, so later edits to lyric do not show here. For both
   * sentences and words, the end time is start plus duration. Every line needs a non-null words
   * list.
   */
  public ArrayList<com.lorrenia.quasato.audio.LyricSentence> getSmLyricSentBeanList() {
    if (smLyricSentBeanList == null) {
      smLyricSentBeanList = new ArrayList<com.lorrenia.quasato.audio.LyricSentence>();
      for (LyricLine line : lyric) {
        com.lorrenia.quasato.audio.LyricSentence sent = new com.lorrenia.quasato.audio.LyricSentence();
        sent.setStartTime(line.startTime);
        sent.setEndTime(line.startTime + line.duration);
        List<com.lorrenia.quasato.audio.LyricSentence.LyricWord> list = new ArrayList<>();
        for (LyricWord word : line.words) {
          com.lorrenia.quasato.audio.LyricSentence.LyricWord wd = new com.lorrenia.quasato.audio.LyricSentence.LyricWord();
          wd.setStartTime(word.startTime);
          wd.setEndTime(word.startTime + word.duration);
          list.add(wd);
        }
        sent.setLine(list);
        smLyricSentBeanList.add(sent);
      }
    }
    return smLyricSentBeanList;
  }

  /**
   * Lines whose player is 3 are included for every playerIndex, along with the lines that match
   * it.
   */
  public List<LyricLine> getPlayerLines(int playerIndex) {
    List<LyricLine> lines = new ArrayList<>();
    for (LyricLine line : lyric) {
      if (line.player == playerIndex || line.player == 3) {
        lines.add(line);
      }
    }
    return lines;
  }

  /**
   * 根据歌词行号，返回对应的用户
   */
  public int getPlayerByLine(int mCurLineNo) {
    // A null lyric list, or an index outside 0..size-1, falls back to player 0.
    if (lyric == null) {
      return 0;
    }
    if (mCurLineNo >= 0 && mCurLineNo < lyric.size()) {
      return lyric.get(mCurLineNo).getPlayer();
    }
    return 0;
  }

  //合唱歌曲：构建进度条信息
  public CollabSentenceBean[] getCollabSentenceBeans() {
    // Returns null when lyric is null or empty; otherwise it returns one bean per line, in line
    // order, with player, start and end.
    if (lyric != null) {
      int lineCount = lyric.size();
      if (lineCount > 0) {
        CollabSentenceBean[] beans = new CollabSentenceBean[lineCount];
        LyricLine first = lyric.get(0);
        // The first bean uses a fixed start of 150 instead of its line's start time; its end is
        // still that line's start plus duration.
        beans[0] = new CollabSentenceBean(first.getPlayer(), 150L,
            first.startTime + first.duration);

        for (int i = 1; i < lineCount; i++) {
          LyricLine line = lyric.get(i);
          beans[i] = new CollabSentenceBean(line.getPlayer(), line.startTime,
              line.startTime + line.duration);
        }
        return beans;
      }
    }
    return null;
  }

  /**
   * 为录制分解歌词
   */
  public void buildMultiLineForRecord(int maxWordCount) {
    // Only splits each line into sentences; the lyric list itself is left as it is.
    buildSubLines(maxWordCount);
  }

  /**
   * 为播放分解歌词
   */
  public void buildMultiLineForPlay(int maxWordCount) {
    // Splits each line, then replaces the list with one new line per sentence, copying chorus,
    // highlight and words but not player, index or subIndex. It then splits again so every new
    // line gets its own sentences. Lines without sentences, such as those with no words, are
    // dropped.
    buildSubLines(maxWordCount);
    List<LyricLine> linesRmixed = new ArrayList<>();
    for (LyricLine line : lyric) {
      List<LyricSentence> sentences = line.getSentences();
      if (sentences != null) {
        for (LyricSentence sentence : sentences) {
          LyricLine extLine = new LyricLine();
          extLine.startTime = sentence.startTime;
          extLine.duration = sentence.duration;
          extLine.chorus = line.chorus;
          extLine.highlight = line.highlight;
          extLine.words = new ArrayList<LyricWord>();
          extLine.words.addAll(sentence.words);
          linesRmixed.add(extLine);
        }
      }
    }
    // clear() and addAll() change the parsed list in place, so any other holder of this list sees
    // the rebuilt lines.
    lyric.clear();
    lyric.addAll(linesRmixed);
    buildSubLines(maxWordCount);
  }

  private void buildSubLines(int maxWordCount) {
    if (lyric != null) {
      // The sentence RTL flag is static, so this call sets the direction for every LyricSentence
      // instance, not just this lyric's.
      LyricInfo.LyricSentence.setRtl(mIsLyricRtl);
      for (LyricLine line : lyric) {
        line.setRtl(mIsLyricRtl);
        line.splitSentences(maxWordCount);
      }
    }
  }

  /**
   * One timed lyric line; sentences stays null until splitSentences runs on a line with at least
   * one word.
   */
  public static class LyricLine {
    @SerializedName("chorus")
    public String chorus;

    @SerializedName("high")
    public boolean highlight;

    @SerializedName("start")
    public int startTime;

    @SerializedName("length")
    public int duration;

    @SerializedName("line")
    public List<LyricWord> words;

    private int index;
    private int subIndex;
    private List<LyricSentence> sentences;

    private int player;

    public int getIndex() {
      return index;
    }

    public void setIndex(int index) {
      this.index = index;
    }

    public int getSubIndex() {
      return subIndex;
    }

    public void setSubIndex(int subIndex) {
      this.subIndex = subIndex;
    }

    private boolean rtl;

    public void setRtl(boolean rtl) {
      this.rtl = rtl;
    }

    public boolean isSingleWord() {
      return words != null && words.size() == 1;
    }

    public List<LyricSentence> getSentences() {
      return this.sentences;
    }

    /**
     * 拆分LyricLine为LyricSentence
     */
    private void splitSentences(int maxWordCount) {
      // A line with zero words keeps its previous sentences, which is null for a fresh line; words
      // itself must not be null.
      int count = words.size();
      if (count == 1) {
        buildSingleSentence(maxWordCount);
      } else if (count > 1) {
        splitWordsIntoSentences(maxWordCount);
      }
    }

    private void buildSingleSentence(int maxWordCount) {
      sentences = new ArrayList<>();
      LyricWord word = words.get(0);
      // If the word fits, one sentence spans the whole line and shares its word; if it is too
      // long, it is cut by characters, from the end when rtl is set.
      if (word.text.length() <= maxWordCount) {
        LyricSentence sentence = new LyricSentence();
        sentence.startTime = startTime;
        sentence.words.add(word);
        sentence.duration = duration;
        sentence.player = player;
        sentences.add(sentence);
      } else {
        if (rtl) {
          splitTextByCharsReversed(word, sentences, maxWordCount);
        } else {
          splitTextByChars(word, sentences, maxWordCount);
        }
      }
    }

    private void splitTextByChars(LyricWord word, List<LyricSentence> sentences,
        int maxWordCount) {
      // When StringUtils.isSpaceSeparated reports the trimmed text as space separated, it is split
      // at spaces instead. maxWordCount must be positive, because it divides the length.
      if (!StringUtils.isSpaceSeparated(word.text.trim())) {
        int size = word.text.length();
        // Piece count rounds up, e.g. 11 chars with max 4 gives 3 pieces of 4, 4 and 3 chars;
        // the last substring is clamped to the text length. Each piece gets duration / count.
        int count = (size + maxWordCount - 1) / maxWordCount;
        // The integer division drops the remainder, so 1000 over 3 pieces gives 333 each.
        int time = duration / count;
        for (int i = 0; i < count; i++) {
          int start = i * maxWordCount;
          int end = (i + 1) * maxWordCount;
          if (end >= size) {
            end = size;
          }
          sentences.add(createSentence(word.text.substring(start, end), time));
        }
      } else {
        splitTextByWords(word, sentences, maxWordCount, false);
      }
    }

    private void splitTextByCharsReversed(LyricWord word, List<LyricSentence> sentences,
        int maxWordCount) {
      if (!StringUtils.isSpaceSeparated(word.text.trim())) {
        int size = word.text.length();
        int count = (size + maxWordCount - 1) / maxWordCount;
        int time = duration / count;
        for (int i = 0; i < count; i++) {
          // Pieces are taken from the end of the text. For 11 chars and max 4, the sentences are
          // 7..11, then 3..7, then 0..3 after the negative start is clamped, so the first sentence
          // holds the last characters.
          int start = size - (i + 1) * maxWordCount;
          int end = size - i * maxWordCount;
          if (start <= 0) {
            start = 0;
          }
          sentences.add(createSentence(word.text.substring(start, end), time));
        }
      } else {
        splitTextByWords(word, sentences, maxWordCount, true);
      }
    }

    private void splitTextByWords(LyricWord word, List<LyricSentence> sentences,
        int maxWordCount, boolean flag) {
      // Each token gets an equal share of word.duration, and a sentence lasts that share times its
      // token count. Example: "ab cd efg" with max 5 and duration 900 gives a share of 300. "ab "
      // counts 3, and adding "cd" would reach 6, so "ab " is emitted, then "cd ", then "efg ",
      // each lasting 300.
      String[] tokens = word.text.split(" ");
      int count = tokens.length;
      if (count <= 0) {
        return;
      }
      List<String> words = Arrays.asList(tokens);
      int time = word.duration / count;
      int size = 0;
      int idx = 0;
      StringBuilder split = new StringBuilder();
      for (int i = 0; i < count; i++) {
        // A token longer than the limit first flushes the pending text. It then becomes its own
        // sentence, cut to maxWordCount characters with an ellipsis, placed before the text in rtl
        // mode and after it otherwise.
        if (words.get(i).length() > maxWordCount) {
          if (split.length() > 0) {
            sentences.add(createSentence(split.toString(), idx * time));
            split.delete(0, split.length());
            size = 0;
            idx = 0;
          }
          sentences.add(createSentence(flag ? "…" + words.get(i).substring(0, maxWordCount)
              : words.get(i).substring(0, maxWordCount) + "…", time));
        } else {
          // size counts each token plus one separator space, so a token exactly maxWordCount long
          // never fits with others and always forms a sentence alone.
          size += words.get(i).length() + 1;
          if (size <= maxWordCount) {
            if (flag) {
              // In rtl mode the space is prepended, otherwise appended, so sentence text keeps a
              // leading or trailing space.
              split.append(" ").append(words.get(i));
            } else {
              split.append(words.get(i)).append(" ");
            }
            idx++;
          } else {
            if (split.length() > 0) {
              sentences.add(createSentence(split.toString(), idx * time));
              split.delete(0, split.length());
            }
            if (flag) {
              split.append(" ").append(words.get(i));
            } else {
              split.append(words.get(i)).append(" ");
            }
            size = words.get(i).length() + 1;
            idx = 1;
          }
        }
      }
      if (split.length() > 0) {
        sentences.add(createSentence(split.toString(), idx * time));
      }
    }

    /**
     * Greedily packs whole words into sentences while their combined character count stays within
     * maxWordCount, and adds the gaps between a sentence's words to its duration. Example: max 4
     * with words "ab" 0-300, "cd" 400-700 and "efg" 800-1000. The first sentence holds ab and cd,
     * starts at 0 and lasts 300+300+100=700; efg starts the second.
     */
    private void splitWordsIntoSentences(int maxWordCount) {
      sentences = new ArrayList<>();
      int count = words.size();
      int sentenceNo = 0;
      int word_sum = 0;
      int last_word_end = 0;
      for (int i = 0; i < count; i++) {
        LyricWord word = words.get(i);
        // An over-long word is cut in place to maxWordCount characters plus an ellipsis, changing
        // the shared LyricWord; a second split yields the same string. The word gets its own
        // sentence, and sentenceNo jumps to the list size so the next word opens a new one.
        if (word.text.length() > maxWordCount) {
          word.text = word.text.substring(0, maxWordCount) + "…";
          LyricSentence sentence = new LyricSentence();
          sentence.startTime = word.startTime;
          sentence.words.add(word);
          sentence.duration = word.duration;
          sentence.player = player;
          sentences.add(sentence);
          sentenceNo = sentences.size();
          word_sum = 0;
          last_word_end = 0;
        } else {
          if (word_sum == 0) { //是新句子的首个词
            LyricSentence sentence = new LyricSentence();
            sentence.startTime = word.startTime;
            sentences.add(sentence);
          }
          word_sum += word.text.length();
          if (word_sum <= maxWordCount) {
            LyricSentence sentence = sentences.get(sentenceNo);
            sentence.words.add(word);
            sentence.duration += word.duration;
            // last_word_end is 0 at a sentence's first word, so no gap is added before it.
            if (last_word_end > 0 && last_word_end <= word.startTime) {
              sentence.duration += word.startTime - last_word_end;//两words间歌唱间隔
            }
            last_word_end = word.startTime + word.duration;
            sentence.player = player;
          } else {
            // On overflow, sentenceNo moves to the next index and i steps back, so the same word
            // is retried as that sentence's first word. It always fits then, because only words
            // within the limit reach this branch.
            sentenceNo++;
            word_sum = 0;
            last_word_end = 0;
            i--;
          }
        }
      }
      //校正各句时长之和与整行时长的误差
      int fixTime = 0;
      // Example: with a line duration of 3000 and sentences of 1200 and 1500, the sum is 2700, so
      // the last sentence grows to 1800; a negative difference shortens it.
      int sentenceSize = sentences.size();
      if (sentenceSize > 0) {
        for (int i = 0; i < sentenceSize; i++) {
          fixTime += sentences.get(i).duration;
        }
        if (fixTime != duration) {
          sentences.get(sentenceSize - 1).duration += duration - fixTime;
        }
      }
    }

    /**
     * Pieces are laid end to end: the first starts at the first word's start, and each later one
     * starts at the previous sentence's end. The text is wrapped in a new single LyricWord that
     * carries the given duration.
     */
    private LyricSentence createSentence(String text, int duration) {
      int startTime;
      if (sentences == null || sentences.isEmpty()) {
        startTime = words.get(0).startTime;
      } else {
        LyricSentence prev = sentences.get(sentences.size() - 1);
        startTime = prev.startTime + prev.duration;
      }

      LyricWord word = new LyricWord();
      word.startTime = startTime;
      word.text = text;
      word.duration = duration;

      LyricSentence sentence = new LyricSentence();
      sentence.startTime = word.startTime;
      sentence.duration = word.duration;
      sentence.player = player;
      sentence.words.add(word);

      return sentence;
    }

    public void resetProgress() {
      if (sentences == null) return;
      for (LyricSentence sentence : sentences) {
        sentence.setProgress(0);
      }
    }

    public int getPlayer() {
      return player;
    }

    public void setPlayer(int formatPlayer) {
      player = formatPlayer;
    }
  }

  /**
   * A display piece of a line: its words drive timing and progress, while setBounds supplies the
   * position and size used for drawing.
   */
  public static class LyricSentence {

    @SerializedName("start")
    public int startTime;

    @SerializedName("length")
    public int duration;

    @SerializedName("words")
    public List<LyricWord> words = new ArrayList<LyricWord>();

    private String text;
    private int player;
    private float progress;
    private float x;
    private float y;
    private float width; // 实际显示句子时的长度
    private float height; // 实际显示句子时的高度

    /**
     * All instances share this flag, and buildSubLines sets it, so the most recent split decides
     * the icon side for every sentence.
     */
    private static boolean rtl;

    LyricSentence() {
    }

    public static void setRtl(boolean flag) {
      rtl = flag;
    }

    public void draw(Canvas canvas, Paint paint) {
      canvas.drawText(getText(), x, y, paint);
    }

    /**
     * Draws the text twice under clips: the band from x to x+iconWidth with paintProgress, and the
     * rest up to x+width with paint. Each clip spans from height above the baseline y down to that
     * paint's font bottom, so iconWidth sets where the progress colour stops.
     */
    public void drawProgress(Canvas canvas, Paint paint, Paint paintProgress,
        int iconWidth) {
      int ascent;
      Paint.FontMetricsInt fm = paint.getFontMetricsInt();
      ascent = fm.bottom;

      canvas.save();
      canvas.clipRect(x + iconWidth, y - height, x + width, y + ascent);
      draw(canvas, paint);
      canvas.restore();

      fm = paintProgress.getFontMetricsInt();
      ascent = fm.bottom;
      canvas.save();
      canvas.clipRect(x, y - height, x + iconWidth, y + ascent);
      draw(canvas, paintProgress);
      canvas.restore();
    }

    /**
     * The icon sits 5 pixels right of the text end in rtl mode, otherwise 5 pixels left of x.
     * Vertically its centre lands at y - fontHeight / 2, where fontHeight is |descent + ascent| of
     * paint.
     */
    public void drawIcon(Canvas canvas, Paint paint, Bitmap iconBmp) {
      if (iconBmp == null) return;
      float ix = rtl ? x + width + 5 : x - iconBmp.getWidth() - 5;
      float fontHeight = Math.abs(paint.descent() + paint.ascent());
      float iy = y - fontHeight - (iconBmp.getHeight() - fontHeight) / 2;
      canvas.drawBitmap(iconBmp, ix, iy, paint);
    }

    public float getProgress() {
      return progress;
    }

    public void setProgress(float progress) {
      this.progress = progress;
    }

    public void setBounds(float x, float y, float w, float h) {
      this.x = x;
      this.y = y;
      this.width = w;
      this.height = h;
    }

    public float getY() {
      return this.y;
    }

    public float getWidth() {
      return this.width;
    }

    public float getHeight() {
      return this.height;
    }

    public int getPlayer() {
      return this.player;
    }

    /**
     * Each word gets an equal share of 1: passed words count fully, and the current word adds its
     * elapsed fraction. Example: 4 words, halfway through the third, gives 0.25*2 + 0.25*0.5 =
     * 0.625. Outside the sentence, or with no words, the result is -1, and it is also stored in
     * progress.
     */
    public float computeProgress(long timeMills) {
      if (isActiveAt(timeMills)) {
        float frag = 1.0f / this.words.size();
        for (int i = 0; i < words.size(); i++) {
          LyricWord word = words.get(i);
          if (timeMills < word.startTime) {
            break;
          } else if (timeMills < word.startTime + word.duration) {
            progress = frag * i
                + frag * ((float) (timeMills - word.startTime) / word.duration);
            break;
          }
          progress = frag * (i + 1);
        }
      } else {
        progress = -1.0f; // not active
      }
      return progress;
    }

    /**
     * Joins the word texts once and caches the result, so later changes to words are not picked
     * up.
     */
    public String getText() {
      if (text == null) {
        StringBuilder builder = new StringBuilder();
        if (words != null) {
          for (LyricWord word : words) {
            builder.append(word.text);
          }
        }
        text = builder.toString();
      }
      return text;
    }

    /**
     * Active over the half-open range from startTime up to, but not including, startTime +
     * duration.
     */
    private boolean isActiveAt(long timeMills) {
      return timeMills >= startTime && timeMills < startTime + duration && words != null
          && words.size() > 0;
    }
  }

  public static class LyricWord {
    @SerializedName("start")
    public int startTime;
    @SerializedName("length")
    public int duration;
    @SerializedName("text")
    public String text;
  }
}
