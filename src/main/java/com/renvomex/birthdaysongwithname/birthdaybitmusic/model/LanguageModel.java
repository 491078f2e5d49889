/*
 * Plain mutable holder for a language entry: a code, a name, a title and a boolean flag. Each is a
 * public field that also has a getter and a setter.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.model;

public class LanguageModel {

    public String Code;
    public String Name;
    public String Title;
    /**
     * Boolean flag accessed through isTrue() and setTrue(aTrue); its first value comes from the
     * constructor's fourth argument.
     */
    public boolean isTrue;

    public LanguageModel(String code, String name, String title, boolean isTrue) {
        Code = code;
        Name = name;
        Title = title;
        this.isTrue = isTrue;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }

    public boolean isTrue() {
        return isTrue;
    }
}
