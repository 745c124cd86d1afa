#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs in target/aars, puts their classes into
# target/classes, and has Debian's aapt write R.java for the app and each library package, the
# resources APK and the test config through which Robolectric finds that APK.
set -eu
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res)
pakete=()
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename $a .aar)
    unzip -q -o $a -d $d
    if [ -f $d/classes.jar ]; then unzip -q -o $d/classes.jar -d $t/classes; fi
    paket=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
    # androidx.cardview's R stands in src/main/java
    if [ -n "$(ls $d/res 2>/dev/null)" ]; then
        res+=(-S $d/res)
        if [ $paket != androidx.cardview ]; then pakete+=($paket); fi
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${pakete[*]}")" -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=org.syrizo.liquidrechner
EOT
