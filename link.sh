#!/usr/bin/env bash
# Run by the build: unpacks the AARs' classes, links their res with the app's, compiles R.
set -e
cd target
rm -rf aars r && mkdir aars r
S= P=
for a in aar/*.aar; do
  d=aars/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
  [ ! -d "$d/res" ] || S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay --extra-packages "${P#:}" -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -J r -F app.apk
javac -nowarn -d classes $(find r -name R.java)
