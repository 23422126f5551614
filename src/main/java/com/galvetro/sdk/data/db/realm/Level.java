/*
 * Persisted Realm record for one level, with its code, address, level number, translated names,
 * zone code and ordinal mapped from JSON keys and exposed read-only.
 */
package com.galvetro.sdk.data.db.realm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Index;

public class Level extends RealmObject {

  @SerializedName("code")
  @Expose
  private String code;
  @SerializedName("fullAddress")
  @Expose
  private String fullAddress;
  /**
   * Indexed in Realm so queries filtering on the level number run faster; boxed, so a missing JSON
   * value stays null.
   */
  @SerializedName("level")
  @Index
  @Expose
  private Integer level;
  @SerializedName("name")
  @Expose
  private Translatable name;
  @SerializedName("short_name")
  @Expose
  private Translatable shortName;
  @SerializedName("zone_code")
  @Expose
  private String zoneCode;
  @SerializedName("ordinal")
  @Expose
  private Integer ordinal;

  public Level() {
  }

  public String getCode() {
    return code;
  }

  public String getFullAddress() {
    return fullAddress;
  }

  public Integer getLevel() {
    return level;
  }

  public Translatable getName() {
    return name;
  }

  /**
   * Falls back to the level number when no ordinal was given: level 3 with no ordinal returns 3,
   * while level 3 with ordinal 5 returns 5.
   */
  public Integer getOrdinal() {
    if (ordinal == null) {
      return level;
    }
    return ordinal;
  }

  public Translatable getShortName() {
    return shortName;
  }

  public String getZoneCode() {
    return zoneCode;
  }

}
