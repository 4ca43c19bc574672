/*
 * Decides whether a message item carries enough data to be shown in its style. isTypeValid
 * switches on the item's type and combines small checks for each known type. These cover the user
 * id and name lists, the object id, name and picture lists, the song name, id and record id, the
 * comment, the redirect URL, the gift list, and the num and subtype counters. The helpers keep no
 * state, only read the item, and treat a null list the same as an empty one.
 */
package com.lorrenia.quasato.message.case_;

import android.text.TextUtils;

import com.lorrenia.quasato.message.bean.MessageGiftBean;
import com.lorrenia.quasato.message.bean.MessageItemBean;

import java.util.List;

/**
 * [MessageValidator] .
 *
 * @desc 消息数据校验工具类.
 */
public class MessageValidator {

  /**
   * 检测消息中用户信息是否完整
   */
  public static boolean isUserInfoComplete(MessageItemBean item) {
    // Both user lists must be non-empty and the same size, so 2 ids with 1 name fails; matching
    // ids to names by position depends on this.
    return hasUserIds(item) && hasUserNames(item) && item.userIds.size() == item.getUserNames().size();
  }

  /**
   * 检测消息结构是否为有效的群结构消息
   */
  public static boolean isGroupValid(MessageItemBean item) {
    // With num of 2 or more, each list must also hold at least two entries; otherwise one paired
    // user is enough.
    if (item.getNum() >= 2) {
      return isUserInfoComplete(item)
          && item.getUserNames().size() >= 2
          && item.userIds.size() >= 2;

    } else {
      return isUserInfoComplete(item);

    }
  }

  public static boolean hasUserNames(MessageItemBean item) {
    return isNonEmpty(item.getUserNames());
  }

  public static boolean hasUserIds(MessageItemBean item) {
    return isNonEmpty(item.userIds);
  }

  /**
   * Object ids and names must be non-empty and user info complete; the sizes of the object lists
   * are not compared.
   */
  public static boolean isFullyValid(MessageItemBean item) {
    return hasObjectInfo(item) && isUserInfoComplete(item);
  }

  public static boolean hasObjectInfo(MessageItemBean item) {
    return hasObjectIds(item) &&
        hasObjectNames(item);
  }

  public static boolean hasObjectNames(MessageItemBean item) {
    return isNonEmpty(item.getObjectNames());
  }

  public static boolean hasObjectIds(MessageItemBean item) {
    return isNonEmpty(item.getObjectIds());
  }

  public static boolean hasObjectPics(MessageItemBean item) {
    return isNonEmpty(item.getObjectPics());
  }

  /**
   * An empty gift list passes, so callers that need at least one gift check that separately, as
   * type 10010 does.
   */
  public static boolean allGiftsAvailable(MessageItemBean item) {
    for (MessageGiftBean giftBean : item.getGiftList()) {
      if (!giftBean.isAvaliable()) return false;
    }
    return true;
  }

  /**
   * Null and empty lists both count as empty.
   */
  public static boolean isNonEmpty(List list) {
    if (list == null || list.isEmpty()) return false;
    return true;
  }

  /**
   * A null item counts as missing, so these three return true for it rather than failing.
   */
  public static boolean hasNoSongId(MessageItemBean item) {
    return (item == null || TextUtils.isEmpty(item.getSongId()));
  }

  public static boolean hasNoSongName(MessageItemBean item) {
    return (item == null || TextUtils.isEmpty(item.getSongName()));
  }

  public static boolean hasNoRecId(MessageItemBean item) {
    return (item == null || TextUtils.isEmpty(item.getRecId()));
  }

  /**
   * 检验当前的[MessageItemBean]是不是可见样式的有效的消息数据
   *
   * @param itemBean 当前实体对象
   * @return 是否有效
   */
  public static boolean isTypeValid(MessageItemBean itemBean) {
    // Null items are rejected up front; every case that breaks out of the switch falls through to
    // the final true.
    if (itemBean == null) {
      return false;
    }

    switch (itemBean.getType()) {
      // These two types are shown with no further checks.
      case 33:
      case 100:

        return true;

      // These two need non-empty user lists and a redirect URL, but unlike most types they do not
      // require the id and name lists to match in size.
      case 1001:
        if (!isNonEmpty(itemBean.userIds) || !isNonEmpty(itemBean.getUserNames())
            || TextUtils.isEmpty(itemBean.redirectUrl)) {
          return false;
        }
        break;

      case 1002:
        if (!isNonEmpty(itemBean.userIds) || !isNonEmpty(itemBean.getUserNames())
            || TextUtils.isEmpty(itemBean.redirectUrl)) {
          return false;
        }
        break;

      case 3:

        if (!isUserInfoComplete(itemBean) ||
            hasNoSongName(itemBean) ||
            hasNoRecId(itemBean)) {
          return false;
        }
        break;

      case 4:

        // A small count (num up to 2) needs a song name and record id, while a larger count drops
        // the song checks and needs at least two users instead.
        if (itemBean.getNum() <= 2) {
          if (!isUserInfoComplete(itemBean) ||
              hasNoSongName(itemBean) ||
              hasNoRecId(itemBean)) {
            return false;
          }

        } else {
          if (!isUserInfoComplete(itemBean) ||
              itemBean.getUserNames().size() < 2 ||
              itemBean.userIds.size() < 2) {
            return false;
          }
        }

        break;

      // These types, like 5, 6, 7, 10, 14, 10008 and 10009 below, only need complete user info.
      case 1:
      case 2:
      case 15:
      case 16:
      case 17:
      case 19:
        if (!isUserInfoComplete(itemBean)) {
          return false;
        }
        break;

      case 18:
        // Every attached gift must also be available.
        if (!isUserInfoComplete(itemBean) || !allGiftsAvailable(itemBean)) {
          return false;
        }
        break;

      case 5:
        if (!isUserInfoComplete(itemBean)) {
          return false;
        }
        break;

      case 6:

        if (!isUserInfoComplete(itemBean)) {
          return false;
        }
        break;
      case 10:

        if (!isUserInfoComplete(itemBean)) {
          return false;
        }
        break;

      case 7:
        if (!isUserInfoComplete(itemBean)) {
          return false;
        }
        break;

      case 8:

        // Needs user and object info plus at least two object ids and two object names.
        if (!(isFullyValid(itemBean)&&
            hasObjectIds(itemBean)&&
            hasObjectNames(itemBean)&&
            itemBean.getObjectNames().size() >= 2&&
            itemBean.getObjectIds().size() >= 2)) {
          return false;
        }
        break;
      case 9:

        // Object names are needed here, but object ids are not.
        if (!(isUserInfoComplete(itemBean)&&
            hasObjectNames(itemBean))) {
          return false;
        }
        break;

      case 11:

        if (!(isUserInfoComplete(itemBean)&&
            itemBean.getUserNames().size() >= 2&&
            itemBean.userIds.size() >= 2)) {
          return false;
        }
        break;

      case 12:

        if (!(isUserInfoComplete(itemBean)&&
            itemBean.getUserNames().size() >= 2&&
            itemBean.userIds.size() >= 2)) {
          return false;
        }

        break;

      case 13:

        if (!isUserInfoComplete(itemBean) ||
            hasNoSongName(itemBean) ||
            hasNoRecId(itemBean)) {
          return false;
        }
        break;
      case 14:

        if (!isUserInfoComplete(itemBean)) {
          return false;
        }
        break;

      case 10001:
        if (!isUserInfoComplete(itemBean) ||
            hasNoSongName(itemBean) ||
            hasNoRecId(itemBean)) {
          return false;
        }

        break;
      case 10002:
        // The count branches run the opposite way from type 4: with num below 2, the item must
        // itself list at least two users. Both branches need object ids and pictures.
        if (itemBean.getNum() >= 2) {
          if (!isUserInfoComplete(itemBean) ||
              !hasObjectIds(itemBean) ||
              !hasObjectPics(itemBean)) {
            return false;
          }
        } else {
          if (!isUserInfoComplete(itemBean) ||
              itemBean.getUserNames().size() < 2 ||
              itemBean.userIds.size() < 2 ||
              !hasObjectIds(itemBean) ||
              !hasObjectPics(itemBean)) {
            return false;
          }

        }
        break;

      case 10003:
        // With num of 2 or more, at least two object ids and names are required; otherwise full
        // validity is enough.
        if (itemBean.getNum() >= 2) {
          if (!isFullyValid(itemBean) ||
              !hasObjectInfo(itemBean) ||
              itemBean.getObjectIds().size() < 2 ||
              itemBean.getObjectNames().size() < 2) {
            return false;
          }

        } else {
          if (!isFullyValid(itemBean)) {
            return false;
          }

        }
        break;

      case 10004:
        if (!isUserInfoComplete(itemBean) ||
            itemBean.userIds.size() < 2 ||
            itemBean.getUserNames().size() < 2) {
          return false;
        }

        break;

      case 10005:
        if (!isUserInfoComplete(itemBean) ||
            itemBean.userIds.size() < 2 ||
            itemBean.getUserNames().size() < 2) {
          return false;
        }

        break;

      case 10006:

        // A num above 1 needs only complete user info; a num of 1 or less needs at least two
        // users.
        if (itemBean.getNum() > 1) {
          if (!isUserInfoComplete(itemBean)) {
            return false;
          }
        } else {
          if (!isUserInfoComplete(itemBean) ||
              itemBean.userIds.size() < 2 ||
              itemBean.getUserNames().size() < 2) {
            return false;
          }
        }

        break;

      case 10007:
        if (!isUserInfoComplete(itemBean) ||
            itemBean.getUserNames().size() < 2 ||
            itemBean.userIds.size() < 2 ||
            hasNoSongName(itemBean) ||
            hasNoRecId(itemBean)) {
          return false;
        }

        break;
      case 10008:
        if (!isUserInfoComplete(itemBean)) {
          return false;
        }
        break;

      case 10009:
        if (!isUserInfoComplete(itemBean)) {
          return false;
        }
        break;

      case 10010:
        // The gift list must be non-empty with every gift available, along with object ids,
        // pictures and complete user info.
        if (!hasObjectIds(itemBean) ||
            !hasObjectPics(itemBean) ||
            !isUserInfoComplete(itemBean) ||
            !isNonEmpty(itemBean.getGiftList()) ||
            !allGiftsAvailable(itemBean)) {
          return false;
        }
        break;
      case 10011:
        if (!isUserInfoComplete(itemBean) ||
            hasNoSongName(itemBean) ||
            hasNoRecId(itemBean)) {
          return false;
        }

        break;
      case 10012:
        if (!isUserInfoComplete(itemBean) ||
            hasNoSongName(itemBean) ||
            hasNoRecId(itemBean)) {
          return false;
        }
        break;

      case 10013:
        if (!isUserInfoComplete(itemBean) ||
            hasNoSongName(itemBean) ||
            hasNoRecId(itemBean)) {
          return false;
        }
        break;
      case 10014:

        // Only subtypes 1, 2 and 3 are accepted, each with a positive num. Subtype 3 also needs a
        // song name and record id, and any other subtype is rejected.
        if (itemBean.subtype == 3) {
          if (!isUserInfoComplete(itemBean) ||
              itemBean.getNum() <= 0 ||
              hasNoSongName(itemBean) ||
              hasNoRecId(itemBean)) {
            return false;
          }
        } else if (itemBean.subtype == 1) {
          if (!isUserInfoComplete(itemBean) || itemBean.getNum() <= 0) {
            return false;
          }
        } else if (itemBean.subtype == 2) {
          if (!isUserInfoComplete(itemBean) ||
              itemBean.getNum() <= 0 ||
              (itemBean.subtype != 1 &&
                  itemBean.subtype != 2 &&
                  itemBean.subtype != 3)) {
            return false;
          }
        } else {
          return false;
        }
        break;

      case 10015:

        // A num of 2 or more needs a song name; a smaller num needs a comment and at least two
        // users.
        if (itemBean.getNum() >= 2) {
          if (!isUserInfoComplete(itemBean) || TextUtils.isEmpty(itemBean.getSongName()))
            return false;
        } else {
          if (!isUserInfoComplete(itemBean) ||
              TextUtils.isEmpty(itemBean.getComment()) ||
              itemBean.userIds.size() < 2 ||
              itemBean.getUserNames().size() < 2) {
            return false;
          }
        }
        break;
      case 30001:

        // There is no user check here. The item must carry a redirect URL, text, ranking tags,
        // record id, song picture, song name and song id, plus object ids and names.
        if (TextUtils.isEmpty(itemBean.redirectUrl)
            || TextUtils.isEmpty(itemBean.getText())
            || !isNonEmpty(itemBean.recordingRankTagBeanList)
            || TextUtils.isEmpty(itemBean.getRecId())
            || TextUtils.isEmpty(itemBean.getSongPic())
            || TextUtils.isEmpty(itemBean.getSongName())
            || TextUtils.isEmpty(itemBean.getSongId())
            || !hasObjectInfo(itemBean)
            ) {

          return false;
        }
        break;

      case 103:

        // Song items need a positive num, a song name and a song id, with no user check.
        if (itemBean.getNum() <= 0 || hasNoSongName(itemBean) || hasNoSongId(itemBean)) {
          return false;
        }
        break;

      case 106:

        // Both the gift count and num must be positive.
        if (itemBean.getGiftNum() <= 0 || itemBean.getNum() <= 0) {
          return false;
        }
        break;
      case 34:
        // Group-style types, here and 20 to 24 below, defer to isGroupValid.
        if (!isGroupValid(itemBean)) {
          return false;
        }
        break;

      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
        if (!isGroupValid(itemBean)) {
          return false;
        }
        break;

      case 25:
      case 26:
      case 27:
      case 28:
        // These types also need a non-empty comment.
        if (!isUserInfoComplete(itemBean) ||
            TextUtils.isEmpty(itemBean.getComment())) {
          return false;
        }
        break;

      case 101:
      case 102:

        // Only the song name and record id are checked.
        if (hasNoSongName(itemBean) || hasNoRecId(itemBean)) {
          return false;
        }
        break;

      case 29:
      case 30:
      case 31:
      case 32:

        if (!isUserInfoComplete(itemBean)) {
          return false;
        }
        break;

      case 104:

        // Subtypes 1 and 2 need a positive num, and subtype 3 also needs a song name and record
        // id; other subtypes are rejected.
        switch (itemBean.subtype) {
          case 1:
          case 2:
            if (itemBean.getNum() <= 0 || itemBean.subtype <= 0) {
              return false;
            }
            break;
          case 3:
            if (itemBean.getNum() <= 0 || itemBean.subtype <= 0 ||
                hasNoSongName(itemBean) || hasNoRecId(itemBean)) {
              return false;
            }
            break;
          default:
            return false;
        }
        break;
      case 105:

        // Only subtypes 1 and 2 pass; nothing else is checked.
        switch (itemBean.subtype) {
          case 1:
          case 2:
            break;
          default:
            return false;
        }
        break;

      default:
        // A new message type needs its own case here, or every item of that type is rejected.
        return false;
    }
    return true;
  }
}
