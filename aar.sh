# Run by exec-maven-plugin (phase initialize) after maven-dependency-plugin copied every AAR to target/aar.
set -e
cd target
S= P=
for a in aar/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes
  case $a in aar/com.android.support.*) continue;; esac         # support-v4 (ARouter): classes only, its attrs clash with androidx
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
sed -i 's/<id name=/<item type="id" name=/' aar/*/res/values*/*.xml  # aapt2-only syntax -> aapt v1
mkdir -p r test-classes/com/android/tools
aapt package -f -m --non-constant-id --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_ --extra-packages com.google.helper$P
javac -nowarn -d classes $(find r -name R.java)
printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=target/app.ap_\n' >test-classes/com/android/tools/test_config.properties
