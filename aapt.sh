# Unpacks the AARs that Maven copied, puts their classes where javac and the tests see them, makes
# R for the app and for each library package with Debian's aapt, packs the resources, and tells
# Robolectric where they are.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes
S=""; P=""
for a in $T/aar/*.aar; do d=$T/aar/$(basename $a .aar); rm -rf $d; mkdir -p $d; unzip -q $a -d $d; done
for d in $T/aar/*/; do
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes -x 'META-INF/*'
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*'; done
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S --extra-packages ${P#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
for a in $T/aar-test/*.aar; do unzip -q -o -p $a classes.jar > $T/t.jar; unzip -q -o $T/t.jar -d $T/test-classes -x 'META-INF/*' || true; done
# Robolectric reads this file from the test class path
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P2
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=fr.mileria.teampluto.stimetable
P2
