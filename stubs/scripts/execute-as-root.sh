#!/bin/bash
# Stand-in for STARFACE's execute-as-root.sh: runs the script it is given, as the user it was started as (sudo: root).
exec "$1"
