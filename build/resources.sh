#!/usr/bin/env bash
# Resource pipeline (run by Maven in generate-sources): unpacks the AARs that the dependency plugin
# copied to target/aars, puts their classes in target/classes, pins the project's resources to
# their R.java ids (target/generated-res/values/public.xml), packages all resources with Debian's
# aapt into target/resources.ap_ (the apk Robolectric loads) and writes the libraries' R classes to
# target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_R=com/renvomex/birthdaysongwithname/birthdaybitmusic/R.java
rm -rf "$T/aar" "$T/generated-sources/r" "$T/generated-res"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes"
res=() pkgs=()
for aar in "$T"/aars/*.aar; do
    dir="$T/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt1 takes neither <id name=.../>, android:lStar (API 31), a format on an android: attr,
        # nor an @id/ that the same file declares further down
        find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"[^/]*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/android:lStar="[^"]*"//g' -e '/<item name="android:lStar">/d' -e '/<attr name="android:lStar"\/>/d' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/"@id\//"@+id\//g' {} +
        res+=(-S "$dir/res")
        pkgs+=("$pkg")
    fi
done
# the video player (cn.jzvd) predates AndroidX: its support-library names become androidx ones
{ grep -rl --include='*.class' 'android/support/v7/' "$T/classes/cn" || true; } | xargs -r python3 build/jetify.py
python3 build/pins.py src/main/java/$APP_R src/main/res "$T/generated-res"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$T/generated-res" "${res[@]}" "${assets[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F "$T/resources.ap_"
rm -f "$T/generated-sources/r/$APP_R"
# androidx.core reads ColorStateListItem_android_lStar, which went with android:lStar above: the
# library's own lStar attr stands in for it
find "$T/generated-sources/r" -name R.java -exec sed -i \
    's/^\(\s*public static final int ColorStateListItem\)_lStar = \([0-9]*\);/&\n\1_android_lStar = \2;/' {} +
