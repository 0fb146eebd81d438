#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar (their classes into target/classes),
# mends what Debian's aapt v1 rejects in their resources, and links the app's resources with theirs
# against Debian's framework-res.apk into target/resources.ap_ and the R classes in target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target A=target/aar R=target/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $R
res=() pkgs=()
for aar in $A/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  find "$d/res" -name '*.xml' -path '*/values*' -exec perl -0pi -e '
    s#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
    s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="$1"#g;
    s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="$1"#g;
    s#\s*<attr name="android:lStar"\s*/>##g' {} +
  find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
done
[ "${1:-}" = classes ] && exit 0
# framework-res 29 lacks the foreground service type microphone (API 30): aapt links a copy without it;
# Robolectric reads src/main/AndroidManifest.xml itself.
perl -pe 's/ android:foregroundServiceType="microphone"//; s/"microphone\|/"/' src/main/AndroidManifest.xml > $T/AndroidManifest.xml
aapt package -f -m -J $R -M $T/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I $FW --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
# core 1.9 reads android:lStar (API 31), which framework-res 29 lacks: put it back in ColorStateListItem.
find $R -name R.java -exec perl -0pi -e '
  s#(int\[\] ColorStateListItem = \{\s*0x010101a5, 0x0101031f,)#$1 0x01010647,#;
  s#(int ColorStateListItem_alpha = )2;#${1}3;#; s#(int ColorStateListItem_lStar = )3;#${1}4;\n        public static final int ColorStateListItem_android_lStar = 2;#' {} +
# The compiler's excludes leave out the two R.java copies by path, which matches aapt's R there too (javac then
# took the copies, whose anim and attr ids differ): moved off that path, aapt's are compiled.
for p in ru/selvinor/eve/specialview/app androidx/cardview; do mkdir -p $R/aapt/$p; mv $R/$p/R.java $R/aapt/$p/R.java; done
