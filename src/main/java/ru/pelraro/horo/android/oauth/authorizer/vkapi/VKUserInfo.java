/*
 * Plain holder of one user's profile values in public, directly accessed fields.
 */
package ru.pelraro.horo.android.oauth.authorizer.vkapi;

public class VKUserInfo
{
  public long   uid;
  public String first_name;
  public String last_name;
  public int    sex;
  public String bdate;
  public String photo_medium;
}
