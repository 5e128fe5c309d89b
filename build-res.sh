#!/bin/bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied every AAR into target/aar/main/ (compile+runtime scope) and target/aar/test/ (test
# scope). It unpacks each X.aar into X/ and then
#  1. compiles app + AAR resources with aapt into target/resources.ap_ (for Robolectric)
#     and generates R.java for com.dorraren.poolguy and for every AAR's package,
#  2. compiles the R classes into target/classes,
#  3. unzips each AAR's classes.jar (+ libs/*.jar) into target/classes (test AARs: target/test-classes).
set -euo pipefail
cd "$(dirname "$0")"
T="${1:-target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # Debian android-framework-res (API 29)

for a in "$T"/aar/*/*.aar; do
  rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"
done
# aapt (v1) does not know the <id name=".."/> shorthand that aapt2-built AARs use
find "$T/aar/main" -path '*/res/values*/*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item name="\1" type="id"\/>/g' {} +

res=(-S src/main/res)
pkgs=()
for a in "$T"/aar/main/*.aar; do
  d="${a%.aar}"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done

rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

javac -nowarn --release 17 -d "$T/classes" $(find "$T/generated-sources/r" -name R.java)

for j in "$T"/aar/main/*/classes.jar "$T"/aar/main/*/libs/*.jar; do
  [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
done
for j in "$T"/aar/test/*/classes.jar "$T"/aar/test/*/libs/*.jar; do
  [ -f "$j" ] && unzip -qo "$j" -d "$T/test-classes"
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
